/*
 * A single-choice picker over every InformationSource constant, in declaration order, each
 * labelled by its string resource.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.InformationSource;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择信息来源（InformationSource）
 */
public class InformationSourcePicker extends BasePicker<InformationSource> {

    public InformationSourcePicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<InformationSource> getItems() {
        return Arrays.asList(InformationSource.values());
    }

    @Override
    protected String getName(InformationSource item) {
        // The label is the constant's getNameRes string, resolved through the picker's context.
        return context.getString(item.getNameRes());
    }
}
