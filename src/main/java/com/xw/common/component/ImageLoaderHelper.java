/*
 * A singleton that asks the ServiceLocator for the image loader on every call and caches nothing,
 * so it sees a loader swapped in the locator at once.
 */
package com.xw.common.component;

import com.xw.base.component.image.ImageLoader;
import com.xw.common.servicelocator.ServiceLocator;

/**
 * Reaches the app's image loader.
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return ServiceLocator.getInstance().getImageLoader();
    }
}
