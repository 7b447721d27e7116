/*
 * Fills a BasePicker with every InformationSourceNames constant in declaration order. Each
 * constant is shown by the name that InformationSourceNames.getName returns for its value.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.InformationSourceNames;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择信息来源（InformationSourceNames）
 */
public class SourcePicker extends BasePicker<InformationSourceNames> {

    public SourcePicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<InformationSourceNames> getItems() {
        return Arrays.asList(InformationSourceNames.values());
    }

    @Override
    protected String getName(InformationSourceNames item) {
        // The label is looked up from the item's numeric value through the picker's context, not
        // from the constant itself.
        return InformationSourceNames.getName(context, item.getValue());
    }
}
