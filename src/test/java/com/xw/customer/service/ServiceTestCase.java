/*
 * Base class for the services tests. It fixes the screen qualifiers at 400 by 1600 dp for every
 * subclass, and its helper opens my services through its controller instead of through menu taps.
 */
package com.xw.customer.service;

import android.support.v4.app.Fragment;

import com.xw.customer.AppTestCase;
import com.xw.customer.controller.ServiceOrderController;

import org.robolectric.annotation.Config;

/**
 * The services part's tests: logged in with the example account (王晓明, 1001), the app started,
 * screens opened the way the app opens them.
 */
@Config(qualifiers = "w400dp-h1600dp")
abstract class ServiceTestCase extends AppTestCase {

    /** The signed transfer service of opportunity 8005 (the signing tab's service). */
    static final int SIGNED_SERVICE = 8751;

    /**
     * Logs in, starts the app and opens my services (the menu's item); returns its screen's
     * fragment, to open the part's other screens from.
     */
    protected Fragment startedInMyServices() {
        started();
        ServiceOrderController.getInstance().open(host.top());
        // Lets the screen opened from the top activity settle before its fragment is taken and
        // returned.
        host.settle();
        return fragment();
    }
}
