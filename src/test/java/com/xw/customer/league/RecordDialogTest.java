/*
 * Opens the achievement form of league 20002 as the signing tests do. It then checks the dialog
 * shown on leaving the form, and that an oversized share entry leaves the share dialog working.
 */
package com.xw.customer.league;

import com.xw.customer.view.league.LeagueMainInfoFragment;
import com.xw.customer.view.league.PerformanceRecordFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Leaving the achievement registration asks first; each button does what it reads.
 */
public class RecordDialogTest extends LeagueTestCase {

    @Test
    public void leavingTheRegistrationAsksFirst() {
        started();
        openLeague(20002);
        host.tap("xwc_tv_name", 1);
        host.tap("xwc_btn_goto_achievement");
        host.tap("button2");
        assertTrue(fragment() instanceof PerformanceRecordFragment);

        host.back();
        assertEquals("确定要放弃本次登记吗？", text("message"));
        // The button texts are checked so each tap below is known to do what its button reads.
        assertEquals(Arrays.asList("取消", "确定"), Arrays.asList(text("button1"), text("button2")));
        host.tap("button1");
        assertTrue("取消 stays", fragment() instanceof PerformanceRecordFragment);
        // Pressing back again brings up the same dialog, this time to test the second button.
        host.back();
        host.tap("button2");
        assertTrue("确定 leaves", fragment() instanceof LeagueMainInfoFragment);
    }

    @Test
    public void aShareTooLongForAnIntDoesNotCrashTheDialog() {
        started();
        openLeague(20002);
        host.tap("xwc_tv_name", 1);
        host.tap("xwc_btn_goto_achievement");
        host.tap("button2");
        host.tap("tv_add_order");
        // The field is found by its hint text; 99999999999 has eleven digits and exceeds the int
        // maximum of 2147483647.
        host.type("分配比例，最多0%", "99999999999");
        host.tap("确定");
        // The dialog still answers, refusing with the employee prompt because no employee was
        // picked.
        assertEquals("请选择员工", toast());
    }
}
