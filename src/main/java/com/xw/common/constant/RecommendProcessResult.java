/*
 * Pairs the three handling outcomes with codes 1 to 3; only constant-to-code conversion is
 * provided.
 */
package com.xw.common.constant;

/**
 * How a recommendation was handled.
 */
public enum RecommendProcessResult {
    ADOPT(1),
    INAPPROPRIATE(2),
    INFORMATION_ERROR(3);

    private final int value;

    RecommendProcessResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
