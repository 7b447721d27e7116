/*
 * Holds the author codes of a service record, read with getValue; there is no lookup from a code
 * back to a constant.
 */
package com.xw.common.constant;

/**
 * Who wrote a service record; 1 is the merchant.
 */
public enum UserRole {
    MERCHANT(1),
    USER(2);

    private final int value;

    UserRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
