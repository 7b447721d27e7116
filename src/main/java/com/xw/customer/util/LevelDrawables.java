/*
 * Maps a level to its icon by handing the level and context to PrizeMedal, so both always yield
 * the same medal.
 */
package com.xw.customer.util;

import android.content.Context;

/**
 * The icon of a user's (or a team creator's) level: the medal of that grade.
 */
public class LevelDrawables {

    private LevelDrawables() {
    }

    /**
     * @return the drawable of the level's icon
     */
    public static int getLevelDrawable(Context context, int level) {
        return PrizeMedal.getMedalDrawableRes(context, level);
    }
}
