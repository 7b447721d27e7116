/*
 * Same shape as DataCallback, with the default updateView forwarding to setData. A class
 * implementing both must override updateView itself.
 */
package com.xw.common.fragment;

/**
 * A tab that shows its container's data, under the name setData.
 */
public interface DataReceiver extends UpdateViewListener {

    /** The container's data arrives here. */
    void setData(Object data);

    @Override
    default void updateView(Object data) {
        setData(data);
    }
}
