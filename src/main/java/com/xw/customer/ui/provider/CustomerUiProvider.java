/*
 * Supplies the layout resources that the shared screens inflate when a list has no data and when
 * loading fails.
 */
package com.xw.customer.ui.provider;

import com.xw.common.servicelocator.UiProvider;
import com.xw.customer.R;

/**
 * The app's own views for the common screens' states.
 */
public class CustomerUiProvider implements UiProvider {

    @Override
    public int getEmptyLayout() {
        return R.layout.xwc_layout_datanull;
    }

    @Override
    public int getErrorLayout() {
        return R.layout.xwc_layout_error;
    }
}
