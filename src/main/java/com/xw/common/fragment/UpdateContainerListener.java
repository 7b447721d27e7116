package com.xw.common.fragment;

/**
 * A container of tabs whose header shows what its tabs load: a tab hands it what changed.
 */
public interface UpdateContainerListener {

    /** @param data what a tab loaded that the container shows (e.g. a count or a summary) */
    void updateContainerUI(Object data);
}
