/*
 * Lets a tab take container data through onDataReceived, which the default updateView calls, so
 * implementors write only that method.
 */
package com.xw.common.fragment;

/**
 * A tab that shows its container's data, under the name onDataReceived.
 */
public interface DataListener extends UpdateViewListener {

    /** The container's data arrives here. */
    void onDataReceived(Object data);

    @Override
    default void updateView(Object data) {
        onDataReceived(data);
    }
}
