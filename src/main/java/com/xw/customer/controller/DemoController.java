/*
 * Sends one sample login request and delivers its answer as a DemoViewData under Demo_Login.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;
import com.xw.customer.viewdata.DemoViewData;

/**
 * The developers' sample: a log in whose answer is shown as it comes.
 */
public class DemoController extends BaseController {

    private DemoController() {
    }

    public static DemoController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DemoController INSTANCE = new DemoController();
    }

    /**
     * Logs the account in without keeping it (Demo_Login, a DemoViewData).
     */
    public void login(String phone, String password) {
        // The phone number is sent under the key "mobile", and only Demo_Login listeners receive
        // the answer.
        request("user/login", params("mobile", phone, "password", password), ActionType.Demo_Login, DemoViewData.class, null, null);
    }
}
