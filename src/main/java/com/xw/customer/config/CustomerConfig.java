/*
 * Holds the environment chosen at start-up in a static field and has UrlConfig load its server
 * from the stored settings.
 */
package com.xw.customer.config;

import com.xw.common.config.UrlConfig;
import com.xw.common.constant.Environment;

/**
 * The app's configuration for a server environment.
 */
public class CustomerConfig {

    /**
     * Null until init runs.
     */
    private static Environment sEnvironment;

    /**
     * Points the app at the environment's server: for DEFAULT, the one the settings name.
     */
    public static void init(Environment environment) {
        sEnvironment = environment;
        UrlConfig.initFromSettings();
    }

    public static Environment getEnvironment() {
        return sEnvironment;
    }
}
