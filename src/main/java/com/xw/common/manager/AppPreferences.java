/*
 * Wraps a private SharedPreferences file holding the user's settings, of which only the image-mode
 * flag is read and written here. Every instance opens the same named file, so separate instances
 * see the same values.
 */
package com.xw.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings of the app.
 */
public class AppPreferences {

    private static final String PREFS = "xw_settings";
    private static final String KEY_IMAGE_MODE = "image_mode";

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Image mode: images are loaded from the network (on unless the user turned it off). */
    public boolean isImageMode() {
        return prefs.getBoolean(KEY_IMAGE_MODE, true);
    }

    public void setImageMode(boolean imageMode) {
        // apply() updates the in-memory value at once and writes to disk in the background, so the
        // next isImageMode call already sees the change.
        prefs.edit().putBoolean(KEY_IMAGE_MODE, imageMode).apply();
    }
}
