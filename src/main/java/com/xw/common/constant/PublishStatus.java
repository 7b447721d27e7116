/*
 * Pairs published and offline with codes 1 and 2; there is no reverse lookup.
 */
package com.xw.common.constant;

/**
 * Status of a published service.
 */
public enum PublishStatus {
    Published(1),
    Offline(2);

    private final int value;

    PublishStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
