/*
 * Lets a tab take container data through onViewDataUpdated; the default updateView forwards each
 * call to it, so implementors write only that method.
 */
package com.xw.common.fragment;

/**
 * A tab that shows its container's data, under the name onViewDataUpdated.
 */
public interface ViewDataListener extends UpdateViewListener {

    /** The container's data changed. */
    void onViewDataUpdated(Object data);

    @Override
    default void updateView(Object data) {
        onViewDataUpdated(data);
    }
}
