/*
 * A single-choice picker over every ContractPeriod constant, in declaration order, each labelled
 * by its string resource.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.ContractPeriod;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择合同期限（ContractPeriod）
 */
public class ContractPeriodPicker extends BasePicker<ContractPeriod> {

    public ContractPeriodPicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<ContractPeriod> getItems() {
        return Arrays.asList(ContractPeriod.values());
    }

    @Override
    protected String getName(ContractPeriod item) {
        // The label is the constant's getNameRes string, resolved through the picker's context.
        return context.getString(item.getNameRes());
    }
}
