/*
 * A singleton that hands every display call to the image loader registered in ServiceLocator. It
 * adds no caching or url handling of its own.
 */
package com.xw.base.image.loader;

import android.widget.ImageView;

import com.xw.common.servicelocator.ServiceLocator;

/**
 * Shows server images in image views, through the app's image loader.
 */
public class ImageDisplayHelper {

    private static final ImageDisplayHelper INSTANCE = new ImageDisplayHelper();

    public static ImageDisplayHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param defaultRes shown until the image is loaded, and when it can't be; 0 for none
     */
    public void displayImage(ImageView view, String url, int defaultRes) {
        // Looks the loader up on every call instead of keeping a reference.
        ServiceLocator.getInstance().getImageLoader().displayImage(view, url, defaultRes);
    }
}
