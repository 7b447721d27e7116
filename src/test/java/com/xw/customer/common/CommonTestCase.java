/*
 * Base for the common-part tests. It holds the second staff account's mobile and makes fragment()
 * return whatever screen is on top, so controllers are always called from the current screen.
 */
package com.xw.customer.common;

import android.support.v4.app.Fragment;

import com.xw.customer.AppTestCase;

/**
 * The résumé, certification, map, search and forward part's tests: screens opened the way the
 * app opens them (their controllers, from the screen on top), then used through their views.
 */
abstract class CommonTestCase extends AppTestCase {

    /** The example data's second staff account: no résumé, identity certification refused before. */
    protected static final String MOBILE_2 = "13800000002";

    /** The top screen's fragment. */
    @Override
    protected Fragment fragment() {
        // Following the top screen means a test that has moved on calls later controllers from the
        // new screen, not from the first one.
        return currentFragment();
    }
}
