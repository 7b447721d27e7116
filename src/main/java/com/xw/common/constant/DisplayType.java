/*
 * Filter codes of the reservation requirement list: 1 lists published requirements and 2 lists
 * offline ones.
 */
package com.xw.common.constant;

/**
 * Which requirements of a reservation service are listed.
 */
public enum DisplayType {
    Published(1),
    Offline(2);

    private final int value;

    DisplayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
