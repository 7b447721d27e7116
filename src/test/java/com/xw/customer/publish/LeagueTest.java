/*
 * Publishes a franchise customer through step one, then tries step one again with the same number.
 * An empty commit shows the first missing field, the customer name. A full form with a maximum
 * investment of 10 below the minimum of 30 shows the amount check, and raising the maximum to 50
 * publishes. The league check for the mobile then reports status 2, and a second step one for that
 * mobile is refused with the already-exists toast and stays on step one.
 */
package com.xw.customer.publish;

import com.xw.customer.view.publish.EditDescFragment;
import com.xw.customer.view.publish.PublishLeagueFragment;
import com.xw.customer.view.publish.PublishStepOneLockFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A franchise customer published from step one, its projects chosen among the
 * published brands; the form's checks; a number published already is refused at step one.
 */
public class LeagueTest extends PublishTestCase {

    @Test
    public void aFranchiseCustomerIsPublished() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_join");
        assertOn(PublishLeagueFragment.class);
        assertEquals(NEW_MOBILE, content("mLLETCustomerPhone"));
        host.tap("tv_commit");
        assertEquals("请填写客户姓名", toast());

        fill("mLLETCustomerName", "吴先生");
        host.tap("mLLTVDistrict");
        tapText("xw_mTVName", "北京市");
        host.tap("button2");
        host.tap("tv_industry");
        host.tap("text1", 0);
        host.tap("button2");
        // the projects are the brands published (蜀香火锅 is an example brand)
        host.tap("tv_expect_project");
        // Picking by text rather than by index keeps the test working whatever order the brands
        // are listed in.
        tapText("text1", "蜀香火锅");
        host.tap("button2");
        assertEquals("蜀香火锅", content("tv_expect_project"));
        host.type("mETMinMoney", "30");
        host.type("mETMaxMoney", "10");
        host.tap("tv_investment_time");
        host.tap("text1", 0);
        host.tap("tv_partner");
        host.tap("text1", 0);
        host.tap("tv_industry_experience");
        // The industry-experience list is answered with its second item, index 1, while the other
        // lists take their first.
        host.tap("text1", 1);
        host.tap("tv_practition_project");
        host.tap("text1", 0);
        host.tap("tv_league_details");
        assertOn(EditDescFragment.class);
        host.type("xwm_et_desc", "想在北京开火锅店");
        tapTitle("确定");
        assertEquals("想在北京开火锅店", content("tv_league_details"));
        host.tap("tv_commit");
        assertEquals("请填写投资金额", toast());

        host.type("mETMaxMoney", "50");
        host.tap("tv_commit");
        assertEquals("发布成功", toast());
        assertFalse("the form and step one closed", fragment() instanceof PublishLeagueFragment
                || fragment() instanceof PublishStepOneLockFragment);
        // Status 2 from league/check is the value expected once the mobile's customer has been
        // published. The repeated step one below depends on the server seeing that same publish.
        assertEquals(2, ask("league/check", "{\"mobile\": \"" + NEW_MOBILE + "\"}").getInt("status"));

        // the number is published now: step one says so
        stepOneAgain(NEW_MOBILE, "xwc_rb_join");
        assertEquals("信息已存在，不能重复发布", toast());
        assertTrue(fragment() instanceof PublishStepOneLockFragment);
    }
}
