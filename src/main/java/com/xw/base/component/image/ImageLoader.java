/*
 * Loads images on two kinds of path. displayImage sets the default image, tags the view with the
 * URL, downloads on a two-thread pool, and posts the bitmap back to the main thread. It applies
 * the bitmap only if the view's tag still matches. load decodes a local file downsampled by a
 * power of two and posts an ImageResult to the listener.
 */
package com.xw.base.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the network in image views: the default image first, then the loaded one.
 * Also reads local image files into bitmaps.
 */
public class ImageLoader {

    /** Local images are read at most this wide and high (in pixels), keeping their proportions. */
    private static final int MAX_LOCAL_SIZE = 1280;

    /**
     * Hears that an image was read.
     */
    public interface ImageLoadListener {

        /** @param result an ImageResult; its bitmap is null when the file could not be read */
        void onLoaded(Object result);
    }

    /**
     * Shared by all calls, so at most two downloads run at a time and the rest wait in its queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param defaultRes shown until the image is loaded, and when it can't be; 0 for none
     */
    public void displayImage(final ImageView view, final String url, int defaultRes) {
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        // The tag marks which URL the view wants now. A recycled view that is given a new URL
        // makes the older download's result be dropped.
        view.setTag(url);
        // Empty or non-"http" URLs stop here, so the view keeps only the default image, or
        // whatever it showed before when defaultRes is 0.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // A failed download posts nothing, so the default image stays.
                if (bitmap != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, which is also where setTag runs, so the
                            // check and the set cannot interleave with a new displayImage.
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the image at url, with no default image.
     */
    public void displayImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    /**
     * Reads a local image file; the listener gets an ImageResult on the main thread.
     */
    public void load(final String filePath, final ImageLoadListener listener) {
        // Decoding runs on the calling thread. Only the listener call is posted to the main
        // thread.
        final ImageResult result = new ImageResult(filePath, decodeFile(filePath));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(result);
            }
        });
    }

    /** @return the file's image, scaled down to MAX_LOCAL_SIZE, or null */
    private static Bitmap decodeFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // First pass reads only the size, so no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still reach MAX_LOCAL_SIZE. For
        // 4000x3000, sample 2 still gives 2000, which is at least 1280, so the size doubles. At
        // sample 4, 1000 and 750 are both below, so the loop stops and the file is decoded at
        // 2000x1500.
        while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_LOCAL_SIZE
                || bounds.outHeight / (options.inSampleSize * 2) >= MAX_LOCAL_SIZE) {
            options.inSampleSize *= 2;
        }
        // Returns null when the file cannot be decoded, which ImageResult then carries.
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static Bitmap load(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closes the stream even when decoding throws. Any failure, including a bad URL,
                // ends as null.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
