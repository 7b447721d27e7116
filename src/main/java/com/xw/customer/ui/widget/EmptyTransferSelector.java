/*
 * A single-choice picker over every EmptyTransferType constant, in declaration order, each
 * labelled by its string resource.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.EmptyTransferType;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择是否空转（EmptyTransferType）
 */
public class EmptyTransferSelector extends BasePicker<EmptyTransferType> {

    public EmptyTransferSelector(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<EmptyTransferType> getItems() {
        // Read only once, when the shared dialog is first built on the first click.
        return Arrays.asList(EmptyTransferType.values());
    }

    @Override
    protected String getName(EmptyTransferType item) {
        return context.getString(item.getNameRes());
    }
}
