/*
 * Lets a tab take container data through setViewData; the default updateView forwards every call
 * there unchanged, so implementors write only that method.
 */
package com.xw.common.fragment;

/**
 * A tab that shows its container's data, under the name setViewData.
 */
public interface FragmentCallback extends UpdateViewListener {

    /** The container's data arrives here. */
    void setViewData(Object data);

    @Override
    default void updateView(Object data) {
        setViewData(data);
    }
}
