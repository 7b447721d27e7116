package com.xw.customer.opportunity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.xw.customer.AppTestCase;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The opportunities part's tests: logged in with the example account (王晓明, 北京), screens
 * opened the way the app opens them.
 */
abstract class OpportunityTestCase extends AppTestCase {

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
