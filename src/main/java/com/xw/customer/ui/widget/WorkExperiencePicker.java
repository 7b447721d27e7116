/*
 * Fills a BasePicker with every WorkExperience constant in declaration order. Each constant is
 * shown by the string resource it names.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.WorkExperience;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择工作年限（WorkExperience）
 */
public class WorkExperiencePicker extends BasePicker<WorkExperience> {

    public WorkExperiencePicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<WorkExperience> getItems() {
        return Arrays.asList(WorkExperience.values());
    }

    @Override
    protected String getName(WorkExperience item) {
        // The name resource is resolved against the context that BasePicker holds.
        return context.getString(item.getNameRes());
    }
}
