/*
 * Extra keys and request codes shared by the recommendation screens; each match screen has its own
 * 3010x code, so one onActivityResult can route the answer.
 */
package com.xw.common.constant;

/**
 * Flags and request codes of the salesman's recommendation list.
 */
public final class CommonConstants {

    private CommonConstants() {
    }

    /**
     * Both key strings share the xw.extra prefix, which keeps them apart from other extras.
     */
    public static final String ACTION_TYPE_FINDSHOP_EXTRA_KEY = "xw.extra.action_type_findshop";
    public static final String ACTION_TYPE_RECRUITMENT_EXTRA_KEY = "xw.extra.action_type_recruitment";

    public static final int REQUEST_CODE_SITING_MATCH = 30101;
    public static final int REQUEST_CODE_TRANSFER_MATCH = 30102;
    public static final int REQUEST_CODE_SALE_SHOP_MATCH = 30103;
    public static final int REQUEST_CODE_RECRUITMENT_MATCH = 30104;
}
