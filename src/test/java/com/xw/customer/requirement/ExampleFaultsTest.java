package com.xw.customer.requirement;

import android.os.Bundle;

import com.xw.common.constant.PluginType;
import com.xw.common.widget.LeftLabelEditText;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 30: a business's 案例, a case written for a finished service, the case on a finished
 * service's tab; issue 24 (6): the main screen's cases open with their service records.
 */
public class ExampleFaultsTest extends RequirementTestCase {

    /** A find-shop business's 案例 lists the find-shop cases of its city. */
    @Test
    public void aBusinessesCasesAreThoseOfItsKindInItsCity() {
        started();
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", 9501);
        bundle.putString("PLUGIN_ID", PluginType.FindShop.getValue());
        BusinessController.getInstance().gotoBusinessDetail(fragment(), bundle, RequestCodes.BUSINESS_DETAIL);
        host.settle();
        host.tap("lobby_btn_case");
        assertTrue(fragment() instanceof NewExampleListFragment);
        assertEquals(Arrays.asList("为烘焙店找到西城临街旺铺", "为咖啡店找到东城街角铺"), texts("tv_example_title"));
    }

    /** A finished recruitment service's written case shows again when reopened, and among the cases. */
    @Test
    public void aWrittenCaseShowsAgain() {
        started();
        ServiceController.getInstance().gotoServiceDetails(host.top(), 16401, false, PluginType.Recruitment.getValue());
        host.settle();
        host.tap("btn_my_service_de_mark_case");
        ((LeftLabelEditText) host.find("et_procedure")).setContentText("推荐简历五份，录用五人");
        host.tap("btn_commit");
        assertEquals("案例提交成功", toast());
        host.back();

        ServiceController.getInstance().gotoServiceDetails(host.top(), 16401, false, PluginType.Recruitment.getValue());
        host.settle();
        host.tap("btn_my_service_de_mark_case");
        assertEquals("推荐简历五份，录用五人", ((LeftLabelEditText) host.find("et_procedure")).getContent());
        ExampleController.getInstance().showExamples(host.top(), PluginType.Recruitment.getValue(), 110100);
        host.settle();
        assertTrue(texts("tv_example_title").contains("望京小馆招聘服务员和厨师"));
    }

    /** A finished service's tab shows its case, which opens for completing and for reading. */
    @Test
    public void aFinishedServicesTabShowsItsCase() {
        OpportunityController.getInstance().openDetail(started(), 6101, 2);
        host.settle();
        assertEquals("发布转让信息，一周内带看八组，第十五天签约交铺", text("xwc_tv_exapmle_content"));
        host.tap("xwc_tv_update_exapmle");
        assertTrue(fragment() instanceof TransferExampleRemarkFragment);
        host.back();
        host.tap("xwc_ll_example_remark");
        assertTrue(fragment() instanceof ExampleTransferAndSitingDetailFragment);
        assertEquals("朝阳区火锅店15天成功转让", text("xwc_tv_example_title"));
    }

    /** Issue 34 (6): a find-shop case of the main screen is its service's: completed, it stays that service's case. */
    @Test
    public void aMainScreenCaseIsItsServicesCase() throws Exception {
        started();
        host.tap("tv_example_title", 3);
        assertEquals("东城区找咖啡店铺", text("xwc_tv_title"));
        host.tap("xwc_tv_update_exapmle");
        host.tap("btn_commit");
        assertEquals("案例提交成功", toast());
        assertEquals(502, ask("example/remark", "{\"serviceId\": 501}").getInt("id"));
    }

    /** Issue 24 (6): a case of the main screen opens its service records, current and related. */
    @Test
    public void aMainScreenCaseOpensItsServiceRecords() {
        started();
        host.tap("tv_example_title", 1);
        assertEquals("朝阳区火锅店15天成功转让", text("xwc_tv_example_title"));
        host.tap("xwc_tv_goto_service_remark");
        assertTrue(host.screen(), !host.screen().contains("加载失败"));
    }
}
