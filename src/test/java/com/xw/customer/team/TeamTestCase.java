/*
 * Base class for the team tests. entrance logs an account in, starts the app and opens the team
 * entrance fragment. Two helpers read the screen: one tells whether a view can be found, the other
 * reads the title bar's text.
 */
package com.xw.customer.team;

import android.widget.TextView;

import com.xw.common.activity.BaseActivity;
import com.xw.customer.AppTestCase;
import com.xw.customer.view.team.EntranceTeamMainFragment;
import com.xw.customer.view.team.search.SearchTeamHistoryFragment;

import static org.junit.Assert.assertTrue;

/**
 * The teams part's tests: 王晓明 (13800000001) created 晓明精英团队 (members 李娜 and 刘洋, who
 * asks to quit; 何静 applies); 陈立 created 立信销售团队, 郭峰 朝阳转店先锋队. Nothing in the app
 * opens the team entrance (my team), so the tests open it as its controller would; everything
 * else is reached from there.
 */
abstract class TeamTestCase extends AppTestCase {

    /** 李娜, a member of 晓明精英团队. */
    protected static final String MEMBER_MOBILE = "13800000002";

    /** Logs in with that account, starts the app and opens the team entrance. */
    protected void entrance(String mobile) {
        // The search history is a static list that would otherwise carry over from an earlier test
        // in the same run, so it is cleared before each log in.
        SearchTeamHistoryFragment.searchHistory.clear();
        loginAs(mobile);
        host.start();
        open(EntranceTeamMainFragment.class, null);
        assertTrue(fragment() instanceof EntranceTeamMainFragment);
    }

    /**
     * A view counts as shown whenever host.find returns it. find reports a missing id as
     * IllegalArgumentException, which becomes false.
     */
    protected boolean shown(String idName) {
        try {
            host.find(idName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The title the screen's title bar shows. */
    protected String titleText() {
        // Reads the title as the title bar's second child, so this depends on that child order.
        return ((TextView) ((BaseActivity) host.top()).getTitleBar().getChildAt(1)).getText().toString();
    }
}
