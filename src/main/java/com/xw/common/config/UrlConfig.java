/*
 * Holds the server base URL in one static field that AppConfig reads; setBaseUrl always stores it
 * with a trailing slash.
 */
package com.xw.common.config;

/**
 * Where the server is. The base URL is a setting: the Java system property "xw.server.url".
 */
public class UrlConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8787/";

    private static String sBaseUrl = DEFAULT_BASE_URL;

    public static void setBaseUrl(String baseUrl) {
        // A base that ends without a slash gets one appended, and a base that already ends in / is
        // kept as it is, so the slash is never doubled; a null argument throws a
        // NullPointerException.
        sBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * Reads the base URL from its setting, else keeps the default.
     */
    public static void initFromSettings() {
        setBaseUrl(System.getProperty("xw.server.url", DEFAULT_BASE_URL));
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }
}
