/*
 * A single-choice picker over every IndustryTypeNames constant, in declaration order, each
 * labelled by its string resource.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择经营类型（IndustryTypeNames）
 */
public class IndustryTypePicker extends BasePicker<IndustryTypeNames> {

    public IndustryTypePicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<IndustryTypeNames> getItems() {
        // Read only once, when BasePicker first builds its dialog.
        return Arrays.asList(IndustryTypeNames.values());
    }

    @Override
    protected String getName(IndustryTypeNames item) {
        return context.getString(item.getNameResId());
    }
}
