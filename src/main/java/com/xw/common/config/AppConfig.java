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

    /** 商机额度规则页 */
    public static String getQuotaRuleUrl() {
        return UrlConfig.getBaseUrl() + "h5/quota/rule";
    }

    /** 我的商机额度页 */
    public static String getQuotaUrl() {
        return UrlConfig.getBaseUrl() + "h5/quota";
    }

    /** 商机额度使用记录页 */
    public static String getQuotaRecordUrl() {
        return UrlConfig.getBaseUrl() + "h5/quota/record";
    }
}
