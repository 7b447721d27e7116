/*
 * Pairs each author with its code; there is no reverse lookup, only getValue.
 */
package com.xw.common.constant;

/**
 * Who wrote a service history entry; 1 is the merchant.
 */
public enum FromType {
    MERCHANT(1),
    USER(2);

    private final int value;

    FromType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
