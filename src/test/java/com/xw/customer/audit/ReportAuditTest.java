/*
 * Opens the report audit list through ReportController, rejects one report and passes another,
 * each through a confirm dialog, and reads the report's auditStatus from the server after every
 * step. The second test files a new report from an opportunity and checks that it reaches the list
 * as pending. Status values seen here are 0 pending, 1 passed, 2 rejected.
 */
package com.xw.customer.audit;

import android.widget.RadioGroup;

import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.controller.ReportController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reports of published information are rejected, or passed closing the
 * information; each after a confirm.
 */
public class ReportAuditTest extends AuditTestCase {

    /**
     * Reports answer with auditStatus at the top level, not inside a bean like the audit records.
     */
    private int reportStatus(int id) throws Exception {
        return ask("accuse/detail", "{\"accuseId\": " + id + "}").getInt("auditStatus");
    }

    /**
     * One report rejected (the list shows it once pulled to refresh), another passed closing the
     * reported opportunity.
     */
    @Test
    public void rejectsOneReportAndPassesAnother() throws Exception {
        ReportController.getInstance().startReportAudit(started());
        host.settle();
        assertEquals("待审核", statusOf("丰台区小吃店转让"));

        tapRow("丰台区小吃店转让");
        assertEquals("李娜", text("tv_apply_name"));
        assertEquals("虚假信息：电话打不通，店铺已转出", text("tv_publish_desc"));
        host.tap("btn_rejected");
        // The dialog's button1 dismisses it without effect: the status stays 0.
        host.tap("button1");
        assertEquals(0, reportStatus(13851));
        host.tap("btn_rejected");
        // button2 confirms; the rejection is stored, and the page then shows an assessor field.
        host.tap("button2");
        assertEquals(2, reportStatus(13851));
        assertTrue(host.screen().contains("tv_assessor_name"));
        // The list does not reload on return, so a pull-to-refresh is needed before the row shows
        // the rejection.
        host.back();
        ((PullToRefreshLayout) host.find("xwc_ptrl_list")).refresh();
        host.settle();
        assertEquals("已驳回", statusOf("丰台区小吃店转让"));

        tapRow("浦东新区找茶饮铺位");
        host.tap("btn_passed");
        // Ticking cb_close makes the pass close the reported opportunity; after the confirm, that
        // opportunity's status reads 4.
        host.tap("cb_close");
        host.tap("btn_commit");
        host.tap("button2");
        assertEquals(1, reportStatus(13852));
        assertEquals("王晓明", text("tv_assessor_name"));
        assertEquals(4, ask("business/opportunity", "{\"opportunityId\": 13004}").getInt("status"));
    }

    /** A report made from an opportunity's page (reason and detail) waits in the audit list. */
    @Test
    public void reportsAnOpportunity() throws Exception {
        started();
        // The argument values are passed as they stand; the report targets opportunity 13001.
        ReportController.getInstance().gotoReport(fragment(), "1", 13001, 600);
        host.settle();
        ((RadioGroup) host.find("xwc_radiogroup")).getChildAt(0).performClick();
        // The first radio child is picked as the reason before the detail text is typed.
        host.type("xwc_input_reason_abandon", "店铺已经转出");
        host.tap("xwc_submit");
        assertEquals("举报成功", toast());

        ReportController.getInstance().startReportAudit(host.top());
        host.settle();
        assertEquals("待审核", statusOf("西城区烤鸭店转让"));
    }
}
