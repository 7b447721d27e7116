/*
 * Pairs the two resource lists with codes 1 and 2; there is no lookup from a code.
 */
package com.xw.common.constant;

/**
 * Which list of system resources is shown.
 */
public enum ResourceListType {
    LatestInfo(1),
    ReferenceInfo(2);

    private final int value;

    ResourceListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
