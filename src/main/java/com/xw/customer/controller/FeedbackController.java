/*
 * Opens the feedback screen and sends feedback to the CEO, through one instance that the nested
 * holder class creates on the first getInstance call. open hands the entrance choice to
 * FeedbackFragment in a Bundle. sendToCeo posts the content with no bean or view-data class, so
 * its result is identified only by Feedback_sendToCEO.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;

import com.xw.customer.constants.ActionType;
import com.xw.customer.view.setting.FeedbackFragment;

/**
 * Feedback to the company.
 */
public class FeedbackController extends BaseController {

    private FeedbackController() {
    }

    public static FeedbackController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final FeedbackController INSTANCE = new FeedbackController();
    }

    /**
     * Opens the feedback screen.
     *
     * @param entrance 0 = feedback to the company, 1 = to the CEO
     */
    public void open(Context context, int entrance) {
        Bundle bundle = new Bundle();
        // FeedbackFragment reads the entrance under the "entrance" key, so this key and the one
        // the fragment reads must stay the same.
        bundle.putInt("entrance", entrance);
        startNormalActivity(context, FeedbackFragment.class, bundle);
    }

    /**
     * Sends feedback to the CEO (Feedback_sendToCEO).
     */
    public void sendToCeo(String content) {
        request("feedback/sendToCeo", params("content", content), ActionType.Feedback_sendToCEO, null, null, null);
    }
}
