package com.xw.customer.audit;

import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.view.audit.AuditSupplyAchievementSearchListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The audits of the work
 * screen, each a list (filters, search) with a record's page that passes or rejects it while it
 * is pending.
 */
public class RecordAuditTest extends AuditTestCase {

    private static final long DAY = 24L * 3600 * 1000;

    /** Passing a supplementary achievement; the list shows it passed. */
    @Test
    public void passesASupplementaryAchievement() throws Exception {
        AllocationAuditController.getInstance().startSupplyAchievement(started());
        host.settle();
        assertEquals("待审核", statusOf("西城区烤鸭店转让"));
        tapRow("西城区烤鸭店转让");
        assertEquals("5000元", text("tv_amount_value"));
        assertEquals("王晓明", text("tv_pa_contact"));

        host.tap("btn_passed");
        assertEquals("审核成功", toast());
        assertEquals(1, record(13801, 1).getInt("status"));
        assertFalse(host.screen().contains("btn_passed"));

        host.back();
        assertEquals("已通过", statusOf("西城区烤鸭店转让"));
        assertEquals("待审核", statusOf("东城区找面馆铺位"));
    }

    /** The achievement search finds a record by a word of its title; an empty key then lists all again. */
    @Test
    public void anEmptyKeyClearsTheAchievementSearch() {
        AllocationAuditController.getInstance().startSupplyAchievement(started());
        host.settle();
        tapTitleRight();
        host.type("edt_search", "烤鸭");
        host.tap("tv_search_stub");
        assertEquals("[西城区烤鸭店转让]", texts("xwc_tv_title").toString());

        ((AuditSupplyAchievementSearchListFragment) page(AuditSupplyAchievementSearchListFragment.class)).setKey("");
        host.settle();
        assertEquals("[东城区找面馆铺位, 西城区烤鸭店转让]", texts("xwc_tv_title").toString());
    }

    /** Rejecting an allocation; the search finds it by a word of its title. */
    @Test
    public void rejectsAnAllocationFoundBySearch() throws Exception {
        AllocationAuditController.getInstance().startAllocationAudit(started());
        host.settle();
        tapTitleRight();
        host.type("edt_search", "烤鸭");
        host.tap("tv_search_stub");
        assertEquals("[西城区烤鸭店转让]", texts("xwc_tv_title").toString());

        tapRow("西城区烤鸭店转让");
        assertEquals("3000元", text("tv_amount_value"));
        host.tap("btn_rejected");
        assertEquals("已驳回", toast());
        assertEquals(2, record(13811, 2).getInt("status"));
    }

    /** The director passes a refund, then finance does. */
    @Test
    public void passesARefundInTwoSteps() throws Exception {
        started();
        AllocationAuditController.getInstance().startRefundAudit(fragment());
        host.settle();
        tapRow("西城区烤鸭店转让");
        assertEquals("1000元", text("tv_amount_value"));

        host.tap("btn_passed");
        assertEquals("审核成功", toast());
        assertEquals(1, record(13821, 3).getInt("chiefStatus"));
        assertEquals("财务通过", text("btn_passed"));

        host.tap("btn_passed");
        assertEquals(1, record(13821, 3).getInt("financeStatus"));
        assertEquals(1, record(13821, 3).getInt("status"));
        host.back();
        assertEquals("已通过", statusOf("西城区烤鸭店转让"));
    }

    /** A passed delay moves the service's end date by its days. */
    @Test
    public void passesAServiceDelay() throws Exception {
        started();
        long end = record(13831, 4).getLong("endDate");
        AllocationAuditController.getInstance().startPostponeAudit(fragment());
        host.settle();
        assertTrue(texts("xwc_tv_amount").contains("冯先生  延期 15 天"));
        tapRow("西城区烤鸭店转让");
        assertEquals("15天", text("tv_date_value"));

        host.tap("btn_passed");
        assertEquals(1, record(13831, 4).getInt("status"));
        assertEquals(end + 15 * DAY, record(13831, 4).getLong("endDate"));
    }

    /** Rejecting a pause; the list shows it rejected. */
    @Test
    public void rejectsAServicePause() throws Exception {
        started();
        AllocationAuditController.getInstance().startPauseAudit(fragment());
        host.settle();
        tapRow("东城区找面馆铺位");
        assertEquals("客户暂缓找店", text("tv_remark_value"));
        host.tap("btn_rejected");
        assertEquals("已驳回", toast());

        host.back();
        assertEquals("已驳回", statusOf("东城区找面馆铺位"));
        assertEquals(2, record(13842, 5).getInt("status"));
    }

    /** A record audited meanwhile by someone else: the server's refusal is shown, nothing changes. */
    @Test
    public void showsTheRefusalOfARecordAlreadyAudited() throws Exception {
        started();
        AllocationAuditController.getInstance().gotoDetail(fragment(), 13841, 5);
        host.settle();
        ask("audit/audit", "{\"id\": 13841, \"entranceType\": 5, \"result\": 2}");

        host.tap("btn_passed");
        assertEquals("该记录已审核", toast());
        assertEquals(2, record(13841, 5).getInt("status"));
    }

    /** A list that cannot load (no network) shows its error, not a lasting spinner. */
    @Test
    public void anAllocationListThatCannotLoadSaysSo() {
        started();
        server.stop();
        AllocationAuditController.getInstance().startAllocationAudit(host.top());
        host.settle();
        assertTrue(host.screen(), host.screen().contains("加载失败，点击重试"));
    }

    /** A director without the finance permission is offered no finance step. */
    @Test
    public void aDirectorOnlyPassesHisStep() throws Exception {
        login();
        ask("authorization/setPermits", "{\"employeeId\": 1002, \"codes\": [1035]}");
        startedAs("13800000002");
        AllocationAuditController.getInstance().gotoDetail(fragment(), 13821, 3);
        host.settle();
        host.tap("btn_passed");
        assertEquals(1, record(13821, 3).getInt("chiefStatus"));
        assertFalse(host.screen(), host.screen().contains("btn_passed"));
    }
}
