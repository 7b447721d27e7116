/*
 * Maps the remaining-lease codes 1 to 5 to label resources, in order from shortest to longest.
 * fromValue finds the constant for a code or gives null, and getName turns a missing match into an
 * empty string, so a display never fails on an unexpected code.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Remaining lease period of a shop.
 */
public enum ContractPeriod {
    LessThanOneYear(1, R.string.xwc_const_contract_period_lessthanoneyear),
    OneToTwoYears(2, R.string.xwc_const_contract_period_onetotwoyears),
    TwoToThreeYears(3, R.string.xwc_const_contract_period_twotothreeyears),
    ThreeToFiveYears(4, R.string.xwc_const_contract_period_threetofiveyears),
    AboveFiveYears(5, R.string.xwc_const_contract_period_abovefiveyears);

    private final int value;
    private final int nameRes;

    ContractPeriod(int value, int nameRes) {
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

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static ContractPeriod fromValue(int value) {
        // A linear scan over five constants; codes 0 and 6 match nothing and give null.
        for (ContractPeriod item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        ContractPeriod item = fromValue(value);
        // For example, 3 resolves to the TwoToThreeYears label, and 0 gives the empty string.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
