/*
 * Gives the team screens their own names for shared intent extra keys and a result code, so both
 * sides of a screen handoff use the same strings as ExtraKeys.
 */
package com.xw.common.constant;

/**
 * Keys and codes of the team screens; the keys are ExtraKeys' own.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static final String EXTRA_BUNDLE = ExtraKeys.BUNDLE;
    public static final String EXTRA_CITY_NAME = ExtraKeys.CITY_NAME;
    public static final String EXTRA_AREA_NAME = ExtraKeys.AREA_NAME;
    public static final String EXTRA_ADDRESS = ExtraKeys.ADDRESS;
    public static final String EXTRA_LONGITUDE = ExtraKeys.LONGITUDE;
    public static final String EXTRA_LATITUDE = ExtraKeys.LATITUDE;

    /**
     * These request codes sit in the 303xx range, apart from the 301xx and 302xx codes of
     * CommonConstants and CommonRequestCodes, so onActivityResult can tell the callers apart.
     */
    public static final int REQUEST_CODE_LOCATION = 30301;
    public static final int REQUEST_CODE_DOCUMENT = 30302;
    /** The team's document list answers a change with ExtraKeys.RESULT_ARTICLE_CHANGED. */
    public static final int RESULT_CODE_DOCUMENT = ExtraKeys.RESULT_ARTICLE_CHANGED;
}
