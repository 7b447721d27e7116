/*
 * Covers the example list and its filter, a transfer example's detail, marking a recruitment case,
 * and writing case remarks, each opened through ExampleController. Lists are compared as exact
 * ordered text, so the order of the server's data is part of what is checked. After a send, server
 * state is read back with ask, so each check proves the value reached the server and not only the
 * screen.
 */
package com.xw.customer.requirement;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.constant.PluginType;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.view.example.ExampleListFilterFragment;
import com.xw.customer.view.example.ExampleTransferAndSitingDetailFragment;
import com.xw.customer.view.example.FindshopExampleRemarkFragment;
import com.xw.customer.view.example.NewExampleListFragment;
import com.xw.customer.view.example.RecruitmentExampleDetailsFragment;
import com.xw.customer.view.example.RecruitmentExampleRemarkFragment;
import com.xw.customer.view.example.TransferExampleRemarkFragment;
import com.xw.customer.view.requirement.RecruitmentDetailFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The examples of my city with their filter, a
 * transfer example, a recruitment case marked, and a case written up.
 */
public class ExampleTest extends RequirementTestCase {

    /**
     * The transfer examples of 北京, newest first; the filter refuses a smallest area
     * above the largest, and keeps those with a video.
     */
    @Test
    public void examplesAreListedAndFiltered() {
        started();
        // 110100 is the account's city, and the transfer plugin picks transfer examples.
        ExampleController.getInstance().showExamples(host.top(), PluginType.TransferShop.getValue(), 110100);
        host.settle();
        assertTrue(fragment() instanceof NewExampleListFragment);
        // Newest first, so the order itself is asserted.
        assertEquals(Arrays.asList("海淀区奶茶店一周转出", "朝阳区火锅店15天成功转让", "朝阳区便利店20天转出"),
                texts("tv_example_title"));

        // Title action 1001 opens the filter screen.
        postTitleAction(1001);
        assertTrue(fragment() instanceof ExampleListFilterFragment);
        // A minimum of 100 above a maximum of 50 must be refused with a toast before the list is
        // filtered.
        host.type("et_min_area", "100");
        host.type("et_max_area", "50");
        host.tap("xwc_confirm");
        assertEquals("面积最小不能大于最大面积", toast());
        // Both areas are cleared so that the range check no longer applies and only the video box
        // filters.
        host.type("et_min_area", "");
        host.type("et_max_area", "");
        host.tap("cb_video");
        host.tap("xwc_confirm");
        assertTrue(fragment() instanceof NewExampleListFragment);
        // Of the three, only the example with a video is left.
        assertEquals(Arrays.asList("海淀区奶茶店一周转出"), texts("tv_example_title"));
    }

    /** A transfer example with its deal and article; I served it, so I may complete it. */
    @Test
    public void transferExampleIsShownAndCompleted() {
        started();
        // Example 8751 is opened with service 501. That is a service the account served, which is
        // why the edit button is there to tap.
        ExampleController.getInstance().gotoExampleDetail(host.top(), 8751, 0, 501, PluginType.TransferShop.getValue());
        host.settle();
        assertTrue(fragment() instanceof ExampleTransferAndSitingDetailFragment);
        assertEquals("朝阳区便利店20天转出", text("xwc_tv_example_title"));
        // Only the first two content rows are compared; later rows are not checked.
        assertEquals(Arrays.asList("马先生", "马记小馆"), texts("xwc_tv_content").subList(0, 2));
        assertEquals("老店转让记", text("xwc_tv_article_title"));

        host.tap("xwc_tv_update_exapmle");
        assertTrue(fragment() instanceof TransferExampleRemarkFragment);
    }

    /** A recruitment case with what its service published; marking it closes it. */
    @Test
    public void recruitmentCaseIsMarked() throws Exception {
        started();
        // Example 9003 with case 503, of the recruitment kind, opens the recruitment case detail.
        ExampleController.getInstance().gotoExampleDetail(host.top(), 9003, 0, 503, PluginType.Recruitment.getValue());
        host.settle();
        assertTrue(fragment() instanceof RecruitmentExampleDetailsFragment);
        assertEquals("西贝中关村店一周招到厨师", text("tv_title"));
        // scrolled down to what the service published
        ((PullToRefreshLayout) host.find("xwc_ptr_case_details")).getListView().setSelection(2);
        host.settle();
        assertEquals(Arrays.asList("厨师 2名"), texts("tv_case_de_rq_item_title"));
        host.tap("tv_case_de_rq_item_title");
        assertTrue(fragment() instanceof RecruitmentDetailFragment);
        assertEquals("厨师 2名", text("tv_rec_r_title"));
        // Back returns to the case before it is marked.
        host.back();

        host.tap("btn_my_service_de_mark_case");
        assertEquals("推荐成功", toast());
        // Case 503's recommend flag reads 1 once it is marked.
        assertEquals(1, ask("example/detail", "{\"exampleId\": 503}").getInt("recommend"));
    }

    /**
     * A recruitment service's case is written up; an empty remark and an empty
     * find-shop procedure are refused before anything is sent.
     */
    @Test
    public void caseIsWrittenUp() throws Exception {
        started();
        // The remark editor for service 9003 and case 503 opens already filled with the saved
        // procedure.
        ExampleController.getInstance().gotoExample(host.top(), PluginType.Recruitment.getValue(), 9003, 503);
        host.settle();
        assertTrue(fragment() instanceof RecruitmentExampleRemarkFragment);
        LeftLabelEditText remark = (LeftLabelEditText) host.find("et_procedure");
        assertEquals("推荐简历六份，面试三人，录用两人", remark.getContent());
        // A lone space counts as empty, so the toast comes and nothing is sent.
        remark.setContentText(" ");
        host.tap("btn_commit");
        assertEquals("请填写招聘过程", toast());
        remark.setContentText("推荐简历八份，面试四人，录用两人");
        host.tap("btn_commit");
        // Reading the server's remark for service 9003 proves that the new text was sent.
        assertEquals("推荐简历八份，面试四人，录用两人", ask("example/remark", "{\"serviceId\": 9003}").getString("procedure"));

        // Service 9005 has no procedure filled in, so committing at once must be refused.
        ExampleController.getInstance().openExampleEdit(fragment(), PluginType.FindShop.getValue(), 9005, 0);
        host.settle();
        assertTrue(fragment() instanceof FindshopExampleRemarkFragment);
        host.tap("btn_commit");
        assertEquals("请填写找店过程", toast());
    }

    /** A find-shop deal's area is sent when its rent is left empty. */
    @Test
    public void aFindShopDealKeepsItsAreaWithoutRent() throws Exception {
        started();
        ExampleController.getInstance().openExampleEdit(fragment(), PluginType.FindShop.getValue(), 9005, 0);
        host.settle();
        ((LeftLabelTextView) host.find("et_procedure")).setContentText("带看三家，选定临街铺");
        // The switch is tapped and only the area is given; rent is left empty on purpose.
        host.tap("switchbtn");
        ((LeftLabelEditText) host.find("tv_area")).setContentText("80");
        host.tap("btn_commit");
        // The case id is taken from the service's remark, and then the find-shop details are read
        // with it.
        int exampleId = ask("example/remark", "{\"serviceId\": 9005}").getInt("id");
        // 80 must come back as the stored area even though no rent was given.
        assertEquals(80, ask("example/findShopDetails", "{\"exampleId\": " + exampleId + "}")
                .getJSONObject("mFindShopDetailsBean").getJSONObject("content").getInt("area"));
    }
}
