/*
 * Checks that the seeded records carry the fields the screens read. The recruitment lobby row
 * shows its shop and head count and opens to a detail with job and number. A siting business
 * received by another account shows its auto-give-up countdown.
 */
package com.xw.customer.business;

import com.xw.customer.view.business.OpportunityRecruitmentDetailFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The example data's records are whole, as the app would have made them: the business lobby's
 * recruitment opportunity has its content, a received business its deadline.
 */
public class WholeRecordsTest extends BusinessTestCase {

    /** 我的业务 → 去大厅领取业务 → 招聘: 招聘店员两名 names its shop and number, and opens. */
    @Test
    public void theLobbysRecruitmentOpportunityHasItsContent() {
        started();
        host.tap("xw_titlebar_right");
        host.tap("iv_business");
        host.tap("btn_gotoLobby", count("btn_gotoLobby") - 1);
        host.tap("ll_recruitment");
        // The content is taken from the row whose name matches, pairing indexes of the name and
        // content lists, so row order does not matter.
        assertEquals("孙记小店 招聘2人", texts("tv_ser_op_content").get(texts("tv_ser_op_name").indexOf("招聘店员两名")));
        tapText("tv_ser_op_name", "招聘店员两名");
        assertOn(OpportunityRecruitmentDetailFragment.class);
        assertEquals(Arrays.asList("岗位：营业员", "招聘人数：2"), Arrays.asList(text("tv_l_rec_job"), text("tv_l_rec_number")));
    }

    /** 赵敏's siting business received today: the pre-sale tab counts from its deadline, 15 days on. */
    @Test
    public void aReceivedBusinessHasItsDeadline() {
        startedAs("13800001401");
        host.tap("rl_siting");
        tapText("tv_title", "拱墅区找奶茶铺位");
        // The countdown reads 15 days, which holds only while the record's deadline lies 15 days
        // after today.
        assertEquals("15天后未跟进将自动放弃", text("xwc_tv_current_status"));
    }
}
