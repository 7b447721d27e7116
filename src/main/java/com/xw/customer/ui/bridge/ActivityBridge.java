/*
 * Turns an address string into an ACTION_VIEW intent started from the held activity, so whichever
 * app handles the scheme opens it.
 */
package com.xw.customer.ui.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.xw.common.servicelocator.UriHandler;

/**
 * Opens in-app addresses from the given activity: web addresses in the browser.
 */
public class ActivityBridge implements UriHandler {

    private final Activity mActivity;

    public ActivityBridge(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void openUri(int titleRes, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starts the target in its own task. If no installed app handles the address,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
