package com.xw.common.fragment;

/**
 * A tab that shows its container's data: the container hands it each time the data changes.
 */
public interface UpdateViewListener {

    /** @param data the container's data (e.g. the summary it loaded) */
    void updateView(Object data);
}
