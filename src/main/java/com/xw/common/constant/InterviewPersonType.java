/*
 * Pairs interviewee kinds with codes 1 and 2 and string resources. The code is read through getId,
 * and no code-to-constant lookup exists, so mapping a stored code back needs a scan of values().
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Who was interviewed; Personnel is picked from the employees.
 */
public enum InterviewPersonType {
    Customer(1, R.string.xwc_const_interview_person_type_customer),
    Personnel(2, R.string.xwc_const_interview_person_type_personnel);

    private final int value;
    private final int nameRes;

    InterviewPersonType(int value, int nameRes) {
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
