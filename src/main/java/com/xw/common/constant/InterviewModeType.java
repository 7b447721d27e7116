/*
 * Pairs interview modes with codes 1 to 3 and string resources. getId exposes the code, but there
 * is no lookup from code back to constant, so callers must scan values() themselves.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * How an interview took place.
 */
public enum InterviewModeType {
    Visit(1, R.string.xwc_const_interview_mode_type_visit),
    Store(2, R.string.xwc_const_interview_mode_type_store),
    Phone(3, R.string.xwc_const_interview_mode_type_phone);

    private final int value;
    private final int nameRes;

    InterviewModeType(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getId() {
        return value;
    }

    /**
     * @return the string resource of the display name
     */
    public int getNameRes() {
        return nameRes;
    }
}
