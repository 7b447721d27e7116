/*
 * Lets a tab take container data through onDataChanged; the default updateView passes each call
 * straight to it, so implementors write only that method.
 */
package com.xw.common.fragment;

/**
 * A tab that shows its container's data, under the name onDataChanged.
 */
public interface OnDataChangedListener extends UpdateViewListener {

    /** The container's data changed. */
    void onDataChanged(Object data);

    @Override
    default void updateView(Object data) {
        onDataChanged(data);
    }
}
