/*
 * Sends one request that switches the SMS feature for a set of employees and sets their monthly
 * limit. The answer is broadcast as SMS_SmsConfig.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;

import java.util.List;

/**
 * The SMS feature of employees (the platform's SMS sent for them).
 */
public class SmsConfigController extends BaseController {

    private SmsConfigController() {
    }

    public static SmsConfigController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SmsConfigController INSTANCE = new SmsConfigController();
    }

    /**
     * Turns the SMS feature of these employees on (status 1) or off (2) with a monthly limit
     * (SMS_SmsConfig).
     */
    public void setSmsConfig(List<Integer> employeeIds, int status, int max) {
        // The whole id list goes as one parameter, so a single call covers every chosen employee.
        // Status and max are sent as given, without a range check.
        request("sms/config", params("employeeIds", employeeIds, "status", status, "max", max), ActionType.SMS_SmsConfig,
                null, null, null);
    }
}
