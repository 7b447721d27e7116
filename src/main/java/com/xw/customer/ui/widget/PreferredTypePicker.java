/*
 * A single-choice picker over PreferredTypeNames whose picks can be vetoed by an outside
 * ValidateListener before they take effect.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.widget.LeftLabelTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择意向类型（PreferredTypeNames）
 */
public class PreferredTypePicker extends BasePicker<PreferredTypeNames> {

    public PreferredTypePicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<PreferredTypeNames> getItems() {
        return Arrays.asList(PreferredTypeNames.values());
    }

    @Override
    protected String getName(PreferredTypeNames item) {
        // Labels come from the enum's static lookup by value rather than from a resource on each
        // constant.
        return PreferredTypeNames.getName(context, item.getValue());
    }

    /**
     * 校验用户选的一项：validate()返回false时不接受
     */
    public interface ValidateListener {
        boolean validate();
    }

    private ValidateListener validateListener;

    public void setValidateListener(ValidateListener listener) {
        validateListener = listener;
    }

    @Override
    protected boolean acceptPick(PreferredTypeNames item) {
        // The picked item is not passed on, so the listener decides from outside state. A false
        // result keeps the old selection and sends no change callback.
        return validateListener == null || validateListener.validate();
    }
}
