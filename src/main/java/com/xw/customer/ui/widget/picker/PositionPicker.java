/*
 * Gives TypePicker every PositionType constant in declaration order, each named by its own string
 * resource. The chosen constant is read back with getSelected().
 */
package com.xw.customer.ui.widget.picker;

import android.content.Context;

import com.xw.common.constant.PositionType;
import com.xw.common.widget.LeftLabelTextView;

/**
 * Makes a row choose the kind of place a shop is in (see {@link TypePicker}).
 */
public class PositionPicker extends TypePicker<PositionType> {

    public PositionPicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected PositionType[] getTypes() {
        return PositionType.values();
    }

    @Override
    protected int getNameRes(PositionType type) {
        return type.getNameRes();
    }
}
