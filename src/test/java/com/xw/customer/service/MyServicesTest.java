/*
 * Tests my services: the five-tab pager and its filters, search by mobile, the certification
 * prompt for an uncertified account, and abandoning on a service's details. tab, pageTexts and
 * pageTap reach views through the page currently shown. They do this because the pager keeps
 * neighbouring pages laid out, and a plain lookup by id could hit one of those. The detail tests
 * open service 9003 through ServiceController from the fragment startedInMyServices returns.
 */
package com.xw.customer.service;

import android.support.v4.app.Fragment;
import android.text.InputType;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xw.common.constant.PluginType;
import com.xw.customer.R;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceOrderController;
import com.xw.customer.view.myservice.RecruitmentServiceDetailsFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My services from the menu (ServiceOrderController), their
 * search, and one of them in its details.
 */
public class MyServicesTest extends ServiceTestCase {

    /** Opens the tab of the five (转让, 选址, 加盟, 招聘, 预定). */
    private void tab(int index) {
        ((ViewGroup) host.find("pagerStrip")).getChildAt(index).performClick();
        // The strip's children are clicked as a tap would click them; settling lets the pager
        // switch before any page is read.
        host.settle();
    }

    /** The texts of the views with this id name on the page shown (the pager keeps its neighbours laid out). */
    private List<String> pageTexts(String idName) {
        ViewPager pager = (ViewPager) host.find("pager");
        // The shown page's view comes from the adapter's fragment at the current index, and only
        // that view is searched.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return textsIn(page, idName);
    }

    /** Taps the view with this id name on the page shown. */
    private void pageTap(String idName) {
        ViewPager pager = (ViewPager) host.find("pager");
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // The id name is resolved to a resource id in the top activity's package before the page
        // is searched for it.
        page.findViewById(host.top().getResources().getIdentifier(idName, "id", host.top().getPackageName())).performClick();
        host.settle();
    }

    /** Each tab lists my services of its kind, by status; the filter narrows them. */
    @Test
    public void followsMyServicesByTypeAndStatus() {
        startedInMyServices();
        // Index 3 is 招聘 in tab()'s order (0 转让 … 4 预定). By default only the service in progress
        // shows.
        tab(3);
        assertEquals(Arrays.asList("西贝莜面中关村店"), pageTexts("tv_my_service_name"));
        assertEquals(string(R.string.xwc_my_service_ing), pageTexts("tv_my_service_status").get(0));

        pageTap("xw_filter_tab");
        // Choosing 全部 widens the status filter: a finished service now shows, second in the list.
        tapText("tv_tag", "全部");
        assertEquals(Arrays.asList("西贝莜面中关村店", "望京小馆", "全聚德前门店"), pageTexts("tv_my_service_name"));
        assertEquals(string(R.string.xwc_my_service_finish), pageTexts("tv_my_service_status").get(1));

        tab(4);
        assertEquals(Arrays.asList("三里屯咖啡"), pageTexts("tv_my_service_name"));
        // The abandoning filter keeps the 预定 tab's one service but empties the 招聘 tab, so the
        // filter narrows each tab on its own.
        pageTap("tbtn_filter");
        host.tap("mCBAbandoning");
        host.tap("mTVSubmit");
        assertEquals(Arrays.asList("三里屯咖啡"), pageTexts("tv_my_service_name"));
        tab(3);
        pageTap("tbtn_filter");
        host.tap("mCBAbandoning");
        host.tap("mTVSubmit");
        assertEquals(0, pageTexts("tv_my_service_name").size());
    }

    /** An account without identity certification is asked to certify before the lobby. */
    @Test
    public void asksForCertificationBeforeTheLobby() {
        // Logs in with another, uncertified account before starting, so the lobby button meets the
        // certification check.
        LoginController.getInstance().requestLogin("13800000002", PASSWORD);
        host.settle();
        host.start();
        ServiceOrderController.getInstance().open(host.top());
        host.settle();
        host.tap("btn_gotoLobby");
        assertEquals(string(R.string.xwc_servie_lobby_need_identiy_verification), text("message"));
        // Confirming the prompt closes the dialog.
        host.tap("button1");
        assertNull(host.dialog());
    }

    /** My services and league applications by the customer's mobile (digits only). */
    @Test
    public void findsMyServicesByMobile() {
        startedInMyServices();
        tapTitleRight();
        EditText field = (EditText) host.find("edt_search");
        // The search field accepts digits only, matching the mobile search.
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        host.type("edt_search", "13911119003");
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("西贝莜面中关村店"), texts("tv_my_service_name"));

        host.tap("tv_my_service_name");
        assertTrue(fragment() instanceof RecruitmentServiceDetailsFragment);
        assertEquals("西贝莜面中关村店", text("tv_my_service_de_title"));
    }

    /** Abandoning is asked for only after a confirmation, and can be withdrawn. */
    @Test
    public void abandonsAndWithdrawsFromMyService() {
        Fragment from = startedInMyServices();
        // Service 9003 opens with false, and the abandon button is offered;
        // chargedServiceHasNoAbandoning opens the same service with true.
        ServiceController.getInstance().gotoServiceDetails(from.getActivity(), 9003, false, PluginType.Recruitment.getValue());
        host.settle();
        assertEquals("厨师", text("tv_recruitment_position_content"));
        assertEquals(Arrays.asList("已电话沟通，约下周一面试", "希望厨师尽快到岗"), texts("tv_content"));

        tapTitle(string(R.string.xwc_my_service_abort_apply));
        assertEquals(string(R.string.xwc_my_service_abort_dialog_hint), text("message"));
        // button2 dismisses the dialog; the abandon button still being present shows nothing was
        // sent.
        host.tap("button2");
        assertTrue("nothing sent", titleButton(string(R.string.xwc_my_service_abort_apply)) != null);

        tapTitle(string(R.string.xwc_my_service_abort_apply));
        host.tap("button1");
        assertEquals(string(R.string.xwc_my_service_abort_success), toast());
        // After abandoning, one tv_abort mark shows, and the title now offers the cancel action
        // used next.
        assertEquals(1, count("tv_abort"));

        tapTitle(string(R.string.xwc_my_service_abort_cancel));
        host.tap("button1");
        assertEquals(string(R.string.xwc_my_service_cancel_abort_success), toast());
        assertEquals(0, count("tv_abort"));
    }

    /** A charged service offers no abandoning, only its sign details. */
    @Test
    public void chargedServiceHasNoAbandoning() {
        Fragment from = startedInMyServices();
        // The same service opened with true has no abandon button; its right title button reads
        // the sign-details title instead.
        ServiceController.getInstance().gotoServiceDetails(from.getActivity(), 9003, true, PluginType.Recruitment.getValue());
        host.settle();
        assertNull(titleButton(string(R.string.xwc_my_service_abort_apply)));
        assertEquals(string(R.string.xwc_sign_details_title), titleBar().getRightButton().getText().toString());
    }
}
