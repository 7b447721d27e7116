/*
 * Pairs search ranges with codes 0 to 5 and string resources, with ALL as 0. The enum only
 * converts a constant to its code and resource, so turning a received code back into a constant
 * requires scanning values().
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Which opportunities the search covers.
 */
public enum OpportunityRange {
    ALL(0, R.string.xwc_const_opportunity_range_all),
    UNCHARGES(1, R.string.xwc_const_opportunity_range_uncharges),
    CHARGES(2, R.string.xwc_const_opportunity_range_charges),
    PUBLISH(3, R.string.xwc_const_opportunity_range_publish),
    BUSINESS(4, R.string.xwc_const_opportunity_range_business),
    SERVICE(5, R.string.xwc_const_opportunity_range_service);

    private final int value;
    private final int nameRes;

    OpportunityRange(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the string resource of the display name
     */
    public int getNameRes() {
        return nameRes;
    }
}
