/*
 * Holds the callback interface that pickers call after a user choice; the class itself cannot be
 * created.
 */
package com.xw.customer.ui.widget;

/**
 * 选择器的回调
 */
public final class PickerCallbacks {

    private PickerCallbacks() {
    }

    /**
     * 用户改变了选择
     */
    public interface ChangeListener {
        void onChanged();
    }
}
