/*
 * Maps tab codes 0 to 3 to constants. fromValue scans values() and treats any other code, for
 * example -1 or 4, as All, so it never returns null.
 */
package com.xw.common.constant;

/**
 * Handling status tabs of the customer-service transfer recommendations.
 */
public enum HandleStatus {
    All(0),
    UNPROCESS(1),
    FOLLOWUP(2),
    EXCLUDE(3);

    private final int value;

    HandleStatus(int value) {
        this.value = value;
    }

    /**
     * @return the constant with this value, or All for an unknown value
     */
    public static HandleStatus fromValue(int value) {
        for (HandleStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return All;
    }
}
