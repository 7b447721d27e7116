package com.xw.customer.remark;

import android.view.ViewGroup;

import com.xw.base.view.SimpleViewPager;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.view.opportunity.InformationMainFragment;
import com.xw.customer.view.opportunity.NewOpportunityInfoTransferFragment;
import com.xw.customer.view.remark.OpportunityRemarkListFragment;
import com.xw.customer.view.remark.OpportunityRemarkManageFragment;
import com.xw.customer.view.remark.RemarkMainFragment;
import com.xw.customer.view.remark.ServiceRemarkManageFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An opportunity's remarks (its own, its service's remarks and records,
 * its customer's other opportunities'), adding one, deleting mine.
 */
public class RemarksTest extends RemarkTestCase {

    /** Opens the remarks of find-shop business 8002 (钱女士) from its pre-sale tab's "查看更多". */
    private void openRemarksOf8002() {
        OpportunityController.getInstance().openDetail(started(), 8002, 1);
        host.settle();
        host.tap("xwc_ll_see_more");
        assertTrue(host.screen(), fragment() instanceof RemarkMainFragment);
    }

    /** Newest first; an empty remark is refused; one added is listed and stored; 关联 shows the customer's other opportunity. */
    @Test
    public void readsAndAddsRemarks() throws Exception {
        openRemarksOf8002();
        List<String> shown = texts("tv_remark_content");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("客户在深圳还有一家店要转让", "联系方式：电话 已电话沟通预算", "客户要求临地铁站")));

        host.tap("xwc_btn_add");
        host.tap("button2");
        assertEquals("请至少输入1个字", toast());
        host.type("edit", "约客户周五看店");
        host.tap("button2");
        assertTrue(ShadowToast.showedToast("备注添加成功"));
        assertTrue(texts("tv_remark_content").contains("约客户周五看店"));
        assertEquals("约客户周五看店", contents(call("remark/list", new JSONObject().put("opportunityId", 8002).put("source", 1))).get(0));

        ((ViewGroup) host.find("selectView")).getChildAt(1).performClick();
        host.settle();
        assertTrue(texts("tv_info_count").contains("编号：8071"));
        assertTrue(texts("tv_remark_content").contains("客户另有一家咖啡店想转让"));

        host.tap("tv_details");
        assertTrue(host.screen(), fragment() instanceof InformationMainFragment);
        assertEquals("南山区咖啡店转让", text("xwc_tv_title"));
    }

    /** A served opportunity's remarks open on the tab asked for (its service records), with its service remarks beside. */
    @Test
    public void servedOpportunityOpensOnItsServiceRecords() {
        OpportunityController.getInstance().openDetail(started(), 8005, 2);
        host.settle();
        host.tap("xwc_ll_see_more_service_record");
        assertTrue(host.screen(), fragment() instanceof RemarkMainFragment);
        assertEquals(Arrays.asList("商机备注", "服务备注", "服务历史"), texts("xwc_tv_name"));
        assertEquals(2, ((SimpleViewPager) host.find("xw_pager")).getCurrentItem());
        List<String> shown = texts("tv_remark_content");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("带两位意向客户看店", "客户询问过户流程", "转让费可小幅议价", "客户希望月底前完成转让")));
    }

    /** Only my remarks; a delete asks first (the other button keeps it); confirmed, it is gone here and from the list. */
    @Test
    public void deletesMyRemarkAfterConfirmation() throws Exception {
        openRemarksOf8002();
        host.tap("xwc_btn_manage");
        assertTrue(fragment() instanceof OpportunityRemarkManageFragment);
        assertEquals(Arrays.asList("联系方式：电话 已电话沟通预算", "客户要求临地铁站"), texts("tv_remark_content"));

        host.tap("tv_delete", 0);
        assertEquals("确定删除该备注吗？", text("message"));
        host.tap("button2");
        assertEquals(2, texts("tv_remark_content").size());
        host.tap("tv_delete", 0);
        host.tap("button1");
        assertEquals(Arrays.asList("客户要求临地铁站"), texts("tv_remark_content"));

        host.back();
        assertTrue(fragment() instanceof RemarkMainFragment);
        assertEquals(Arrays.asList("客户在深圳还有一家店要转让", "客户要求临地铁站"),
                textsIn(page(OpportunityRemarkListFragment.class).getView(), "tv_remark_content"));
        assertEquals(Arrays.asList("客户在深圳还有一家店要转让", "客户要求临地铁站"),
                contents(call("remark/list", new JSONObject().put("opportunityId", 8002).put("source", 1))));
    }

    /** Among my remarks (李娜's), one's details link opens the opportunity it names, once. */
    @Test
    public void detailsLinkOfMyRemarkOpensItsOpportunity() {
        startedAs("13800000002");
        ServiceRecordController.getInstance().gotoRemarkManage(fragment(), 0, 8002);
        host.settle();
        assertEquals(Arrays.asList("客户在深圳还有一家店要转让"), texts("tv_remark_content"));
        host.tap("tv_details");
        assertTrue(host.screen(), fragment() instanceof InformationMainFragment);
        assertEquals("南山区咖啡店转让", text("xwc_tv_title"));
        host.tap("xwc_rl_summary");
        assertTrue(host.screen(), fragment() instanceof NewOpportunityInfoTransferFragment);
    }

    /** A service's remarks managed hold only mine; another's remark is refused by the server. */
    @Test
    public void managesOnlyMyServiceRemarks() throws Exception {
        started();
        ServiceRecordController.getInstance().gotoRemarkManage(fragment(), 1, 8005);
        host.settle();
        assertTrue(fragment() instanceof ServiceRemarkManageFragment);
        assertEquals(Arrays.asList("转让费可小幅议价"), texts("tv_remark_content"));

        JSONObject refused = call("remark/delete", new JSONObject().put("ids", new org.json.JSONArray().put(8712)));
        assertEquals(-1, refused.getInt("code"));
        assertEquals("只能修改或删除自己的备注", refused.getString("message"));
    }

    /** The remarks of an opportunity the server doesn't know: its refusal is shown. */
    @Test
    public void unknownOpportunityShowsTheRefusal() {
        started();
        ServiceRecordController.getInstance().openRecordList(fragment(), 9999, 0);
        host.settle();
        assertTrue(ShadowToast.showedToast("记录不存在"));
    }
}
