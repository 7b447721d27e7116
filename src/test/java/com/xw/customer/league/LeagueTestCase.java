package com.xw.customer.league;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.xw.common.fragment.BaseFragment;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.view.league.LeagueMainInfoFragment;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The league and my-business part's tests: logged in with the example account (王晓明, who holds
 * the league permissions), screens opened the way the app opens them. Example leagues: 20001
 * unclaimed, 20002 claimed by 王晓明, 20003 claimed by 李娜 who asked for a reception, 20004 charged
 * (claimed by 王晓明, no customer service), 20005 charged with 王晓明 as customer service.
 * A tall screen, so that lists show all their example rows.
 */
@Config(qualifiers = "h3000dp")
abstract class LeagueTestCase extends AppTestCase {

    /** Logs in and starts the app; returns the screen to open the part's screens from. */
    protected Activity started() {
        login();
        host.start();
        return host.top();
    }

    /** The top screen's fragment (what a fragment opens screens from). */
    protected Fragment fragment() {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
    }

    /** Opens a league's management screen as the lists do. */
    protected LeagueMainInfoFragment openLeague(int leagueId) {
        LeagueController.getInstance().gotoLeagueDetail(fragment(), leagueId);
        host.settle();
        return (LeagueMainInfoFragment) fragment();
    }

    /** Taps the title bar button of the action. */
    protected void action(int actionId) {
        ((BaseFragment) fragment()).postOnNavigationButtonClick(null, actionId);
        host.settle();
    }

    protected String text(String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    /** The texts of every visible view with this id name. */
    protected List<String> texts(String idName) {
        List<String> found = new ArrayList<String>();
        try {
            for (int i = 0; ; i++) {
                found.add(((TextView) host.find(idName, i)).getText().toString());
            }
        } catch (IllegalArgumentException e) {
            return found;
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Chooses the dialog's item of that text. */
    protected void choose(String itemText) {
        List<String> items = texts("text1");
        int index = items.indexOf(itemText);
        if (index < 0) {
            throw new AssertionError("no item " + itemText + " in " + items);
        }
        host.tap("text1", index);
    }
}
