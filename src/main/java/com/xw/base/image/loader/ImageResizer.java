/*
 * A singleton that forwards display calls to the image loader from ServiceLocator. Its static
 * helper appends server size parameters to an image url.
 */
package com.xw.base.image.loader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.xw.common.servicelocator.ServiceLocator;

/**
 * Shows server images in image views (through the app's image loader), and names a server image
 * in another size.
 */
public class ImageResizer {

    private static final ImageResizer INSTANCE = new ImageResizer();

    public static ImageResizer getInstance() {
        return INSTANCE;
    }

    /**
     * @param defaultRes shown until the image is loaded, and when it can't be; 0 for none
     */
    public void displayImage(ImageView view, String url, int defaultRes) {
        ServiceLocator.getInstance().getImageLoader().displayImage(view, url, defaultRes);
    }

    public void displayImage(ImageView view, String url) {
        // Uses 0, so no placeholder is shown.
        displayImage(view, url, 0);
    }

    /**
     * @param stored the url names a file of the server's storage (the server's urls are whole
     *               already, so it is shown as it is)
     * @param listener not told anything: images shown in a view report nothing
     */
    public void displayImage(ImageView view, String url, int defaultRes, boolean stored, Object listener) {
        // stored and listener are ignored; this is the three-argument call.
        displayImage(view, url, defaultRes);
    }

    /**
     * @param fit keep the image's proportions within width x height (else crop to it)
     * @return the url asking the server for the image in that size ("width", "height" and "fit"
     * parameters); an empty url as it is
     */
    public static String getResizedUrl(int width, int height, boolean fit, String url) {
        // A null or empty url is returned unchanged, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // "a.jpg" with 200, 100 and fit true gives "a.jpg?width=200&height=100&fit=1", while
        // "a.jpg?v=2" gets "&width=…". Existing size parameters are not checked, so resizing twice
        // appends a second set.
        return url + (url.contains("?") ? "&" : "?") + "width=" + width + "&height=" + height + "&fit=" + (fit ? 1 : 0);
    }
}
