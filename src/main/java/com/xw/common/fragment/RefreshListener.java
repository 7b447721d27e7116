/*
 * Declares the one callback a container calls to make a list reload with new parameters.
 */
package com.xw.common.fragment;

/**
 * A list that its container asks to load again with new parameters.
 */
public interface RefreshListener {

    void refreshData(Object params);
}
