package com.xw.customer.base;

import android.app.Activity;
import android.content.Intent;

import com.xw.base.view.ToastManager;
import com.xw.customer.R;
import com.xw.customer.view.user.LoginActivity;

/**
 * Opens the app's screens that are not a controller's.
 */
public class ActivityNavigator {

    /**
     * Leaves the start screen for the app's entry: the log-in screen.
     */
    public static void gotoEntry(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    /**
     * Tells the reward for a recommendation that leads to a deal.
     */
    public static void gotoAward(Activity activity) {
        ToastManager.getInstance().show(R.string.xwc_recommend_deal_award_sign);
    }
}
