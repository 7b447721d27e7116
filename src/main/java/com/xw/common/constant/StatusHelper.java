/*
 * Turns a contract's audit status code into its localized text; status 1 and status 2 get their
 * own strings, and every other value, 0 included, reads as waiting.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Texts of the audit statuses of a contract: 0 waiting, 1 refused, 2 passed.
 */
public class StatusHelper {

    public static String getAuditStatusText(Context context, int status) {
        switch (status) {
            case 1:
                return context.getString(R.string.xwc_const_audit_status_refused);
            case 2:
                return context.getString(R.string.xwc_const_audit_status_passed);
            default:
                return context.getString(R.string.xwc_const_audit_status_waiting);
        }
    }
}
