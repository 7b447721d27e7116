/*
 * Turns a level number into a medal drawable resource id by indexing a fixed table, clamping
 * out-of-range levels to the table's ends.
 */
package com.xw.customer.util;

import android.content.Context;

import com.xw.customer.R;

/**
 * The medal of a user's level: levels 0 to 7 are the eight grades, from none to diamonds.
 */
public class PrizeMedal {

    private static final int[] MEDALS = new int[]{
            R.drawable.xwc_ic_transfer_no_medal,
            R.drawable.xwc_ic_transfer_bronze_medal,
            R.drawable.xwc_ic_transfer_copper_medal,
            R.drawable.xwc_ic_transfer_silver_medal,
            R.drawable.xwc_ic_transfer_white_silver_medal,
            R.drawable.xwc_ic_transfer_gold_medal,
            R.drawable.xwc_ic_transfer_platinum_medal,
            R.drawable.xwc_ic_transfer_diamonds_medal
    };

    private PrizeMedal() {
    }

    /**
     * @return the drawable of the level's medal; levels beyond the grades get the highest (or none
     * below 0)
     */
    public static int getMedalDrawableRes(Context context, int level) {
        // A negative level would index outside the table, so it gets the first entry; level -3,
        // for example, gives MEDALS[0].
        if (level < 0) {
            return MEDALS[0];
        }
        // Levels above the last index are capped: with eight entries, level 9 gives MEDALS[7].
        return MEDALS[Math.min(level, MEDALS.length - 1)];
    }
}
