/*
 * A single-choice picker over every Gender constant, in declaration order, each labelled by its
 * string resource.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.Gender;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择性别（Gender）
 */
public class GenderPicker extends BasePicker<Gender> {

    public GenderPicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<Gender> getItems() {
        return Arrays.asList(Gender.values());
    }

    @Override
    protected String getName(Gender item) {
        // Resolved through the picker's context, so the label follows the app's resources.
        return context.getString(item.getNameResId());
    }
}
