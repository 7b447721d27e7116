/*
 * Maps rent-unit codes 1 to 4 to constants and unit string resources. getRentUnit resolves a code
 * through fromValue and loads the unit text from the Context.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Units a rent is given in. An unknown value is read as yuan_month.
 */
public enum MeasureUnits {
    yuan_month(1, R.string.xwc_unit_yuan_month),
    yuan_square_month(2, R.string.xwc_const_measure_units_yuan_square_month),
    yuan_day(3, R.string.xwc_const_measure_units_yuan_day),
    yuan_year(4, R.string.xwc_const_measure_units_yuan_year);

    private final int value;
    private final int unitRes;

    MeasureUnits(int value, int unitRes) {
        this.value = value;
        this.unitRes = unitRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the string resource of the unit, e.g. 元/月
     */
    public int getUnitResId() {
        return unitRes;
    }

    public static MeasureUnits fromValue(int value) {
        for (MeasureUnits item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Falling back to yuan_month instead of null lets getRentUnit use the result without a
        // check; code 0 or 9 therefore shows the per-month unit.
        return yuan_month;
    }

    /**
     * @return the unit text of this value, e.g. 元/月
     */
    public static String getRentUnit(Context context, int value) {
        return context.getString(fromValue(value).unitRes);
    }
}
