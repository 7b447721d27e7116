/*
 * Base class for the league tests. Subclasses log in through started() and open screens the way
 * the app does. openLeague goes through the controller from the current fragment and settles
 * before casting, so it needs a logged-in session with a screen on top.
 */
package com.xw.customer.league;

import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.view.league.LeagueMainInfoFragment;

import org.robolectric.annotation.Config;

/**
 * The league and my-business part's tests: logged in with the example account (王晓明, who holds
 * the league permissions), screens opened the way the app opens them. Example leagues: 20001
 * unclaimed, 20002 claimed by 王晓明, 20003 claimed by 李娜 who asked for a reception, 20004 charged
 * (claimed by 王晓明, no customer service), 20005 charged with 王晓明 as customer service.
 * A tall screen, so that lists show all their example rows.
 */
@Config(qualifiers = "h3000dp")
abstract class LeagueTestCase extends AppTestCase {

    /** Opens a league's management screen as the lists do. */
    protected LeagueMainInfoFragment openLeague(int leagueId) {
        LeagueController.getInstance().gotoLeagueDetail(fragment(), leagueId);
        host.settle();
        // The cast fails with a ClassCastException if the league screen did not open, which stops
        // the test at once.
        return (LeagueMainInfoFragment) fragment();
    }
}
