/*
 * Lets a tab take container data through updateSummary; the default updateView forwards each call
 * to it unchanged, so implementors write only that method.
 */
package com.xw.common.fragment;

/**
 * A tab that shows its container's data, under the name updateSummary.
 */
public interface OnSummaryUpdateListener extends UpdateViewListener {

    /** The container's summary changed. */
    void updateSummary(Object data);

    @Override
    default void updateView(Object data) {
        updateSummary(data);
    }
}
