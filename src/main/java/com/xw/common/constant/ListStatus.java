/*
 * Maps tab codes 0 to 3 to constants, mirroring HandleStatus. fromValue falls back to All for any
 * other code, for example 9, so callers never get null.
 */
package com.xw.common.constant;

/**
 * Handling status tabs of the customer-service siting recommendations.
 */
public enum ListStatus {
    All(0),
    UNPROCESS(1),
    FOLLOWUP(2),
    EXCLUDE(3);

    private final int value;

    ListStatus(int value) {
        this.value = value;
    }

    /**
     * @return the constant with this value, or All for an unknown value
     */
    public static ListStatus fromValue(int value) {
        for (ListStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return All;
    }
}
