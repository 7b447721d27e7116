/*
 * Drives the case screens through the app's controllers and taps, then checks what is shown and,
 * through ask, what the server stores. Each test calls started() before opening anything. After
 * each controller call it waits with host.settle(), so the new screen and its loaded data are in
 * place before views are read. The cases follow one service or opportunity from its detail or tab
 * into the case editor and back, so a value written on one screen is read again on another.
 */
package com.xw.customer.requirement;

import android.os.Bundle;

import com.xw.common.constant.PluginType;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.view.example.ExampleTransferAndSitingDetailFragment;
import com.xw.customer.view.example.NewExampleListFragment;
import com.xw.customer.view.example.TransferExampleRemarkFragment;

import org.junit.Test;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A business's 案例, a case written for a finished service, the case on a finished
 * service's tab; the main screen's cases open with their service records.
 */
public class ExampleFaultsTest extends RequirementTestCase {

    /** A find-shop business's 案例 lists the find-shop cases of its city. */
    @Test
    public void aBusinessesCasesAreThoseOfItsKindInItsCity() {
        started();
        // The bundle carries business 9501 and the find-shop plugin, so that business's 案例 button
        // lists cases of that kind.
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", 9501);
        bundle.putString("PLUGIN_ID", PluginType.FindShop.getValue());
        BusinessController.getInstance().gotoBusinessDetail(fragment(), bundle, RequestCodes.BUSINESS_DETAIL);
        host.settle();
        host.tap("lobby_btn_case");
        assertTrue(fragment() instanceof NewExampleListFragment);
        // The list is compared exactly and in order, so any case of another kind or city in it
        // fails the test.
        assertEquals(Arrays.asList("为烘焙店找到西城临街旺铺", "为咖啡店找到东城街角铺"), texts("tv_example_title"));
    }

    /** A finished recruitment service's written case shows again when reopened, and among the cases. */
    @Test
    public void aWrittenCaseShowsAgain() {
        started();
        // Service 16401 is opened as a recruitment service, the kind whose finished detail has the
        // mark-case button tapped next.
        ServiceController.getInstance().gotoServiceDetails(host.top(), 16401, false, PluginType.Recruitment.getValue());
        host.settle();
        host.tap("btn_my_service_de_mark_case");
        ((LeftLabelEditText) host.find("et_procedure")).setContentText("推荐简历五份，录用五人");
        host.tap("btn_commit");
        assertEquals("案例提交成功", toast());
        // Going back and reopening the service means the text checked below is read again, not
        // kept by an editor still open.
        host.back();

        ServiceController.getInstance().gotoServiceDetails(host.top(), 16401, false, PluginType.Recruitment.getValue());
        host.settle();
        host.tap("btn_my_service_de_mark_case");
        // This is a new editor, so its text can only come from the case sent above.
        assertEquals("推荐简历五份，录用五人", ((LeftLabelEditText) host.find("et_procedure")).getContent());
        // This is the same city id the examples of 北京 use, so the written case must now be among
        // that city's recruitment cases.
        ExampleController.getInstance().showExamples(host.top(), PluginType.Recruitment.getValue(), 110100);
        host.settle();
        assertTrue(texts("tv_example_title").contains("望京小馆招聘服务员和厨师"));
    }

    /** A finished service's tab shows its case, which opens for completing and for reading. */
    @Test
    public void aFinishedServicesTabShowsItsCase() {
        // Opportunity 6101 is opened from the fragment that started() returns, with 2 as given.
        // Its tab holds the finished service's case content read below.
        OpportunityController.getInstance().openDetail(started(), 6101, 2);
        host.settle();
        assertEquals("发布转让信息，一周内带看八组，第十五天签约交铺", text("xwc_tv_exapmle_content"));
        // xwc_tv_update_exapmle opens the editor and xwc_ll_example_remark the reading screen.
        // Going back between them returns to the tab.
        host.tap("xwc_tv_update_exapmle");
        assertTrue(fragment() instanceof TransferExampleRemarkFragment);
        host.back();
        host.tap("xwc_ll_example_remark");
        assertTrue(fragment() instanceof ExampleTransferAndSitingDetailFragment);
        assertEquals("朝阳区火锅店15天成功转让", text("xwc_tv_example_title"));
    }

    /**
     * What a case's editor sends reads back when it is reopened: the fee
     * (typed in 万元), the taker, and 合作成功 (on for a finished case, off once turned off).
     */
    @Test
    public void anEditedCaseKeepsItsValues() {
        OpportunityController.getInstance().openDetail(started(), 6101, 2);
        host.settle();
        host.tap("xwc_tv_update_exapmle");
        // 合作成功 starts on because the case belongs to a finished service.
        assertTrue(((SwitchButton) host.find("switchbtn")).isChecked());
        // The first xwc_lle_content field takes the fee, and the one at index 2 takes the taker.
        host.type("xwc_lle_content", "18.8");
        host.type("xwc_lle_content", 2, "赵先生");
        host.tap("btn_commit");
        assertEquals("案例提交成功", toast());
        host.tap("xwc_tv_update_exapmle");
        LeftLabelEditText fee = (LeftLabelEditText) host.find("tv_transfer_free");
        // Fee, unit and taker are joined with spaces so that one comparison covers all three. The
        // unit label must read 万元 for the typed 18.8.
        assertEquals("18.8 万元 赵先生", fee.getContent() + " " + fee.getUnit().getText() + " "
                + ((LeftLabelEditText) host.find("tv_take_over_name")).getContent());
        // Turning the switch off and sending again checks that the off state is kept too, not only
        // the on state.
        host.tap("switchbtn");
        host.tap("btn_commit");
        host.tap("xwc_tv_update_exapmle");
        assertFalse(((SwitchButton) host.find("switchbtn")).isChecked());
    }

    /** The find-shop editor's 接手费 is in 万元 too, and its last end reason reads back. */
    @Test
    public void anEditedFindShopCaseKeepsItsFeeAndReason() {
        OpportunityController.getInstance().openDetail(started(), 6103, 2);
        host.settle();
        host.tap("xwc_tv_update_exapmle");
        host.type("xwc_lle_content", "3.5");
        host.tap("tv_cause");
        ((WheelView) host.find("xw_dlg_wheel_1")).setCurrentItem(3);
        host.tap("button2");
        host.tap("btn_commit");
        host.tap("xwc_tv_update_exapmle");
        LeftLabelEditText fee = (LeftLabelEditText) host.find("tv_transfer_free");
        assertEquals("3.5 万元 其他原因", fee.getContent() + " " + fee.getUnit().getText() + " "
                + ((LeftLabelTextView) host.find("tv_cause")).getContent());
    }

    /** A find-shop case of the main screen is its service's: completed, it stays that service's case. */
    @Test
    public void aMainScreenCaseIsItsServicesCase() throws Exception {
        started();
        // Index 3 among the main screen's case titles opens the find-shop case whose screen title
        // is checked next.
        host.tap("tv_example_title", 3);
        assertEquals("东城区找咖啡店铺", text("xwc_tv_title"));
        // Sending unchanged is enough here, because what matters is which case the server files
        // the remark under.
        host.tap("xwc_tv_update_exapmle");
        host.tap("btn_commit");
        assertEquals("案例提交成功", toast());
        // The remark for service 501 must be case 502, the case that was opened, so completing it
        // does not make another one.
        assertEquals(502, ask("example/remark", "{\"serviceId\": 501}").getInt("id"));
    }

    /** A case of the main screen opens its service records, current and related. */
    @Test
    public void aMainScreenCaseOpensItsServiceRecords() {
        started();
        host.tap("tv_example_title", 1);
        assertEquals("朝阳区火锅店15天成功转让", text("xwc_tv_example_title"));
        host.tap("xwc_tv_goto_service_remark");
        // The whole screen text is the failure message, and 加载失败 on it means the records did not
        // load.
        assertTrue(host.screen(), !host.screen().contains("加载失败"));
    }
}
