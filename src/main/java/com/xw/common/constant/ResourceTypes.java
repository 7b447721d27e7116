/*
 * Non-instantiable holder of shared constants. Most are aliases of ExtraKeys fields, so their
 * values change with ExtraKeys; the two tags and the city request code are defined here.
 */
package com.xw.common.constant;

/**
 * Keys, types and codes the resource and publish screens share; most are ExtraKeys' own.
 */
public final class ResourceTypes {

    private ResourceTypes() {
    }

    public static final String KEY_PARAM_BUNDLE = ExtraKeys.BUNDLE;
    /** Marks a detail opened from an example ("isExample"). */
    public static final String KEY_SOURCE = ExtraKeys.SOURCE_TYPE;
    public static final String TAG_FROM_LIST = "xw.extra.tag_from_list";
    public static final String TAG_FROM_SERVICE = "xw.extra.tag_from_service";

    public static final int BUSINESS_TYPE_TRANSFER_SHOP = ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP;
    public static final int BUSINESS_TYPE_FIND_SHOP = ExtraKeys.BUSINESS_TYPE_FIND_SHOP;
    public static final int BUSINESS_TYPE_RECRUITMENT = ExtraKeys.BUSINESS_TYPE_RECRUITMENT;
    public static final int BUSINESS_TYPE_CONSUMPTION = ExtraKeys.BUSINESS_TYPE_CONSUMPTION;

    /**
     * Only the request code is fixed in this class; the matching result code below is taken from
     * ExtraKeys.
     */
    public static final int REQUEST_CODE_CITY = 30001;
    public static final int RESULT_CODE_CITY = ExtraKeys.RESULT_CITY_SELECTED;
}
