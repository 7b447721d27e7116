/*
 * Maps each plugin constant to its string id and back. fromValue compares ids with equals on the
 * stored value, so matching is exact and case-sensitive.
 */
package com.xw.common.constant;

/**
 * The business plugins. The value is the plugin id the server uses ("xw:transfer"...). Filter
 * menus use a category code as an index into values(), so the order matters: All first (every
 * plugin), then TransferShop (1), FindShop (2), Blank (3), Recruitment (4), Reservation (5), as
 * in SortConstantsProvider.getCategoryList().
 */
public enum PluginType {
    All("all:all"),
    TransferShop("xw:transfer"),
    FindShop("xw:siting"),
    /** 求加盟 (league) */
    Blank("xw:blank"),
    Recruitment("xw:recruitment"),
    Reservation("xw:reservation");

    private final String value;

    PluginType(String value) {
        this.value = value;
    }

    /**
     * @return the plugin id, e.g. "xw:transfer"
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the plugin with this id, or null for an unknown or null id
     */
    public static PluginType fromValue(String value) {
        for (PluginType type : values()) {
            // Calling equals on the constant's own non-null value lets a null argument simply fail
            // every comparison. For example, "xw:siting" returns FindShop, while "XW:SITING"
            // returns null.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
