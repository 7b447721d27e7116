/*
 * Gives TypePicker every PropertyType constant in declaration order, each named by its own string
 * resource. The chosen constant is read back with getSelected().
 */
package com.xw.customer.ui.widget.picker;

import android.content.Context;

import com.xw.common.constant.PropertyType;
import com.xw.common.widget.LeftLabelTextView;

/**
 * Makes a row choose a property type (see {@link TypePicker}).
 */
public class PropertyTypePicker extends TypePicker<PropertyType> {

    public PropertyTypePicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected PropertyType[] getTypes() {
        return PropertyType.values();
    }

    @Override
    protected int getNameRes(PropertyType type) {
        return type.getNameRes();
    }
}
