/*
 * Forwards to MeasureUnits.getRentUnit, so unknown codes also show the per-month unit.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Unit of a rent as text; see MeasureUnits.
 */
public class RentMeasure {

    public static String getText(Context context, int value) {
        return MeasureUnits.getRentUnit(context, value);
    }
}
