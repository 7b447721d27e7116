/*
 * Base for the business tests. It adds helpers that act on the screen through host, and helpers
 * that read records back from the server through ask. Each test can then drive a screen and check
 * what the server stored.
 */
package com.xw.customer.business;

import android.widget.RadioGroup;

import com.xw.customer.AppTestCase;

import org.json.JSONObject;

/**
 * The businesses part's tests: logged in with the example account (王晓明), screens opened the way
 * the app opens them; what the server now holds is asked of it directly.
 */
abstract class BusinessTestCase extends AppTestCase {

    /** Checks the index-th reason of a reason list (the radio buttons have no id). */
    protected void pickReason(int index) {
        // Reason buttons are found by their position among the radio group's children, so index 0
        // is the first reason; an index past the last child makes getChildAt return null and the
        // click fails.
        RadioGroup group = (RadioGroup) host.find("xwc_radiogroup");
        group.getChildAt(index).performClick();
        // Settling lets the click's effects reach the views before the caller checks them.
        host.settle();
    }

    /** The business record as the server holds it. */
    protected JSONObject business(int businessId) throws Exception {
        // The request body is built by joining the id into JSON text; the detail response wraps
        // the record under a business key, which is unwrapped here.
        return ask("business/detail", "{\"businessId\": " + businessId + "}").getJSONObject("business");
    }

    /** The opportunity record as the server holds it. */
    protected JSONObject opportunity(int opportunityId) throws Exception {
        return ask("business/opportunity", "{\"opportunityId\": " + opportunityId + "}");
    }
}
