/*
 * Pairs online and offline with codes 1 and 2; only constant-to-code conversion exists.
 */
package com.xw.common.constant;

/**
 * Whether a requirement is online.
 */
public enum OnlineState {
    Online(1),
    Offline(2);

    private final int value;

    OnlineState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
