/*
 * Maps opportunity status codes 0 to 5 to constants that carry their display text as literal
 * strings rather than resources. fromValue returns the constant for a stored code, and getName
 * returns its text.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Status of an opportunity; statuses up to SERVICE are still being worked.
 */
public enum OpportunityStatus {
    NONE(0, ""),
    RECEIVE(1, "待接单"),
    SERVICE(2, "服务中"),
    CHARGES(3, "已收费"),
    EXPIRED(4, "已过期"),
    CLOSED(5, "已关闭");

    private final int value;
    private final String name;

    OpportunityStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the constant with this value, or NONE for an unknown value
     */
    public static OpportunityStatus fromValue(int value) {
        for (OpportunityStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Any unknown code, for example 6, becomes NONE, whose name is "", so getName yields ""
        // without ever seeing null.
        return NONE;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        OpportunityStatus item = fromValue(value);
        return item != null ? item.name : "";
    }
}
