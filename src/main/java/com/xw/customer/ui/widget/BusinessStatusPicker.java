/*
 * A single-choice picker over every BusinessStatus constant, in declaration order, each labelled
 * by its string resource.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.BusinessStatus;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择经营状态（BusinessStatus）
 */
public class BusinessStatusPicker extends BasePicker<BusinessStatus> {

    public BusinessStatusPicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<BusinessStatus> getItems() {
        // Builds a fresh list on each call, but BasePicker reads it only when it first builds its
        // dialog.
        return Arrays.asList(BusinessStatus.values());
    }

    @Override
    protected String getName(BusinessStatus item) {
        return context.getString(item.getNameRes());
    }
}
