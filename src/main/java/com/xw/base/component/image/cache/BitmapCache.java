/*
 * Serves as a process-wide LRU memory cache of bitmaps keyed by URL for Volley's image loader. Its
 * capacity is measured in bytes, because sizeOf counts each bitmap's byte size.
 */
package com.xw.base.component.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The memory cache of images for Volley's image loader: the images last used, up to an eighth of
 * the memory the app may use.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    /**
     * Capacity is an eighth of the heap limit in bytes: 256 MB of max memory gives 32 MB. The min
     * guards the cast to int for very large heaps.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // The byte count of each bitmap is charged against the capacity, so the least
                    // recently used ones are evicted once the total exceeds it.
                    return value.getByteCount();
                }
            };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
