/*
 * Base for the wallet-area tests: started() logs in with the MOBILE_14 account and then starts the
 * host, so subclasses open screens as that user and ask the server directly for what it stored.
 */
package com.xw.customer.wallet;

import android.app.Activity;

import com.xw.customer.AppTestCase;

/**
 * The quotes, ratings, orders and wallet part's tests: logged in with the part's example account
 * (赵敏, 杭州, 13800001401), screens opened the way the app opens them; what the server now
 * holds is asked of it directly.
 */
abstract class WalletTestCase extends AppTestCase {

    protected static final String MOBILE_14 = "13800001401";

    /** Logs in as 赵敏 and starts the app; returns the screen to open the part's screens from. */
    @Override
    protected Activity started() {
        loginAs(MOBILE_14);
        host.start();
        return host.top();
    }
}
