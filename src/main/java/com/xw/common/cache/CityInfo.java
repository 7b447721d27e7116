/*
 * Reads and writes the chosen city's id and name in a private preferences file; nothing ties the
 * two values together, because each setter writes only one of them.
 */
package com.xw.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The city the user works in, as last chosen: kept in the preferences, so it stays across
 * starts. Its id is stored as text.
 */
public class CityInfo {

    private static final String PREFS = "xw_city";
    private static final String KEY_ID = "city_id";
    private static final String KEY_NAME = "city_name";

    private final SharedPreferences prefs;

    public CityInfo(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** @return the city's id; 0 when none was chosen */
    public int getCityId() {
        // The id is kept as text, so an unset value, an empty value and text that is not a whole
        // number all read as 0.
        String id = prefs.getString(KEY_ID, "");
        try {
            return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setCityId(String cityId) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit().putString(KEY_ID, cityId).apply();
    }

    /** @return the city's name; "" when none was chosen */
    public String getCityName() {
        return prefs.getString(KEY_NAME, "");
    }

    public void setCityName(String cityName) {
        prefs.edit().putString(KEY_NAME, cityName).apply();
    }
}
