/*
 * Base Application for the apps: onCreate runs initComponents, which starts location updates
 * through ServiceLocator; subclasses override initComponents to add their own set-up after calling
 * super.
 */
package com.xw.common;

import android.app.Application;

import com.xw.common.config.UrlConfig;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.ContextHolder;

/**
 * The application of the xw apps: it sets up the common services when it is created.
 */
public abstract class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    /**
     * The base settings: the context holder and the server's address.
     */
    protected void initBaseConfig() {
        ContextHolder.init(this);
        UrlConfig.initFromSettings();
    }

    /**
     * Sets up the common services (the device starts locating, so screens find a location); apps
     * add their own after calling this.
     */
    protected void initComponents() {
        ServiceLocator.getInstance().getLocationManager().startLocation();
    }

    /**
     * @return the app's id at the statistics and push services
     */
    protected abstract String getAppId();
}
