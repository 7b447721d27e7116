package com.xw.common.config;

import com.xw.common.constant.AppType;
import com.xw.share.ShareConfig;

/**
 * The app's configuration.
 */
public class AppConfig {

    public static boolean DEBUG = false;

    public static AppType appType;

    private static final ShareConfig SHARE_CONFIG = new ShareConfig();

    public static ShareConfig getShareConfig() {
        return SHARE_CONFIG;
    }
}
