package com.xw.common.servicelocator;

/**
 * The app's own views for the common screens' states.
 */
public interface UiProvider {

    /** @return the layout shown when a list or page has no data */
    int getEmptyLayout();

    /** @return the layout shown when loading failed; a click on it retries */
    int getErrorLayout();
}
