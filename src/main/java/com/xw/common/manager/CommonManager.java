/*
 * Forwards each getter to the ServiceLocator singleton, giving screens the shared title bar
 * factory, cache manager, location manager and image loader through one static instance. It keeps
 * no state; the cache and location managers are built lazily by the locator over the application
 * context on their first request.
 */
package com.xw.common.manager;

import com.xw.base.component.image.ImageLoader;
import com.xw.base.ui.titlebar.TitleBarFactory;
import com.xw.common.cache.CacheManager;
import com.xw.common.location.CityLocationManager;
import com.xw.common.servicelocator.ServiceLocator;

/**
 * The app's shared services, as the ServiceLocator hands them out.
 */
public class CommonManager {

    private static final CommonManager INSTANCE = new CommonManager();

    public static CommonManager getInstance() {
        return INSTANCE;
    }

    public TitleBarFactory getTitleBarFactory() {
        return ServiceLocator.getInstance().getTitleBarFactory();
    }

    public CacheManager getCacheManager() {
        return ServiceLocator.getInstance().getCacheManager();
    }

    public CityLocationManager getLocationManager() {
        return ServiceLocator.getInstance().getLocationManager();
    }

    public ImageLoader getImageLoader() {
        return ServiceLocator.getInstance().getImageLoader();
    }
}
