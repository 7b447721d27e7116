/*
 * Pairs published and offline with codes 1 and 2; only getValue converts.
 */
package com.xw.common.constant;

/**
 * Status of a requirement.
 */
public enum RequirementStatus {
    Published(1),
    Offline(2);

    private final int value;

    RequirementStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
