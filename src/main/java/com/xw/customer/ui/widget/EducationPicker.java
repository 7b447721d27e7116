/*
 * A single-choice picker over every Education constant, each labelled by its getNameResId string.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.Education;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择学历（Education）
 */
public class EducationPicker extends BasePicker<Education> {

    public EducationPicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<Education> getItems() {
        // The enum's declaration order is the order the dialog lists the items.
        return Arrays.asList(Education.values());
    }

    @Override
    protected String getName(Education item) {
        return context.getString(item.getNameResId());
    }
}
