package com.xw.customer.base;

import android.app.Activity;
import android.content.Intent;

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
}
