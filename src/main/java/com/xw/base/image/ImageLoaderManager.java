/*
 * Keeps one app-wide Volley RequestQueue behind an eagerly made singleton. The queue itself is
 * built lazily from ContextHolder's context.
 */
package com.xw.base.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.xw.common.util.ContextHolder;

/**
 * The Volley request queue that image loads share.
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private RequestQueue requestQueue;

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /** Made on first use. */
    public synchronized RequestQueue getRequestQueue() {
        // The method is synchronized, so two threads asking at once can't each build a queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ContextHolder.getContext());
        }
        return requestQueue;
    }
}
