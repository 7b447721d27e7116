/*
 * Static app settings and the builders of every web page URL the app opens or shares. Each URL is
 * the server base from UrlConfig followed by a relative path, which works because UrlConfig always
 * ends the base with a slash. The base is read on each call, so URLs built after UrlConfig changes
 * point at the new server.
 */
package com.xw.common.config;

import com.xw.common.constant.AppType;
import com.xw.share.ShareConfig;

/**
 * The app's configuration.
 */
public class AppConfig {

    /**
     * Mutable public statics: whatever sets them at start-up decides the values that every later
     * reader sees.
     */
    public static boolean DEBUG = false;

    public static AppType appType;

    /** Whether videos of the video sites play embedded in the app rather than in the browser. */
    public static boolean embedVideoEnabled = false;

    /**
     * One ShareConfig is shared by all callers, so changes made through getShareConfig are seen
     * everywhere.
     */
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

    /** 邀请码分享页（注册时带上邀请码） */
    public static String getPromotionShareUrl(String promoCode) {
        // The code is appended as it is given; for the code abc the page is the base followed by
        // h5/register?promoCode=abc.
        return UrlConfig.getBaseUrl() + "h5/register?promoCode=" + promoCode;
    }

    /** 机会（转店、找店）的详情页，分享与转发用 */
    public static String getOpportunityUrl(int opportunityId) {
        return UrlConfig.getBaseUrl() + "h5/opportunity/" + opportunityId;
    }

    /** 需求（找店、转让）的详情页，分享用：带上分享人 */
    public static String getRequirementDetailUrl(int userId, String requirementId) {
        // The requirement id goes in the path and the sharer's user id in the query: requirement 7
        // and user 3 give the base followed by h5/requirement/7?userId=3.
        return UrlConfig.getBaseUrl() + "h5/requirement/" + requirementId + "?userId=" + userId;
    }

    /** 某类（plugin）信息的分享页，如预约商家 */
    public static String getShareUrl(String pluginId) {
        return UrlConfig.getBaseUrl() + "h5/share?pluginId=" + pluginId;
    }

    /** 案例的分享页 */
    public static String getExampleShareUrl(int exampleId) {
        return UrlConfig.getBaseUrl() + "h5/example/" + exampleId;
    }

    /** 扫码付款页：客户扫码后为该订单付款 */
    public static String buildPayUrl(int userId, String orderNo) {
        return UrlConfig.getBaseUrl() + "h5/pay?userId=" + userId + "&orderNo=" + orderNo;
    }

    /** 分享时用的图片 */
    public static String getShareImageUrl() {
        return UrlConfig.getBaseUrl() + "h5/share/logo.png";
    }

    /** 团队文章的页面：文章的路径 */
    public static String getArticleUrl(String urlPath) {
        // The path is joined straight onto the base, so a path with a leading slash gives a
        // doubled slash.
        return UrlConfig.getBaseUrl() + urlPath;
    }

    /** 团队答疑页 */
    public static String getTeamAnswerUrl() {
        return UrlConfig.getBaseUrl() + "h5/team/answer";
    }
}
