/*
 * Pairs a local file path with the bitmap decoded from it, as handed to ImageLoader's listener.
 */
package com.xw.base.component.image;

import android.graphics.Bitmap;

/**
 * A local image that was read: its file and its bitmap (null when it could not be read).
 */
public class ImageResult {

    private final String filePath;
    private final Bitmap bitmap;

    public ImageResult(String filePath, Bitmap bitmap) {
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    public String getFilePath() {
        return filePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
