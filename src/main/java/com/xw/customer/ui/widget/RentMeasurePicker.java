/*
 * A single-choice picker over MeasureUnits bound to a plain TextView, so the chosen unit becomes
 * the view's own text.
 */
package com.xw.customer.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.xw.common.constant.MeasureUnits;

import java.util.Arrays;
import java.util.List;

/**
 * 选择租金单位（MeasureUnits）
 */
public class RentMeasurePicker extends BasePicker<MeasureUnits> {

    public RentMeasurePicker(Context context, TextView view) {
        super(context, view);
    }

    @Override
    protected List<MeasureUnits> getItems() {
        return Arrays.asList(MeasureUnits.values());
    }

    @Override
    protected String getName(MeasureUnits item) {
        // Each unit is labelled by its getUnitResId string.
        return context.getString(item.getUnitResId());
    }
}
