/*
 * Looks up another installed app's launcher Intent by package name through PackageManager.
 */
package com.xw.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * 启动其他应用的 Intent
 */
public class IntentUtils {

    /**
     * 应用 packageName 的启动 Intent；未安装时为 null
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
