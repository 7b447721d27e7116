/*
 * Opens the system dialer with "tel:" plus the number filled in; ACTION_DIAL starts no call by
 * itself, and NEW_TASK lets a non-activity context start it.
 */
package com.xw.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话：打开系统拨号界面并填入号码，由用户确认拨出。
 */
public class PhoneCallHelper {

    public static void call(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
