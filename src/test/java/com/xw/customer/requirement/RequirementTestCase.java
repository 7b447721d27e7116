/*
 * Gives every test here one way to find the current fragment: the visible one in the top activity,
 * which is what screens are read and opened from.
 */
package com.xw.customer.requirement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.xw.customer.AppTestCase;

/**
 * The requirements, reservations and examples part's tests: logged in with the example account
 * (王晓明, 北京), the app started, screens opened the way the app opens them; what the server now
 * holds is asked of it directly.
 */
abstract class RequirementTestCase extends AppTestCase {

    /** The top screen's fragment (the visible one: what a fragment opens screens from). */
    @Override
    protected Fragment fragment() {
        // The fragment list can hold null entries, so those are skipped, and the first visible
        // fragment wins.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        // Having no visible fragment fails the test at once.
        throw new AssertionError("no screen");
    }
}
