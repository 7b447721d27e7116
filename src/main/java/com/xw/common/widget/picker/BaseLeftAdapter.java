/*
 * Fixes BasePickerAdapter's row type to LeftItem. A picker builds one over its own items list, so
 * groups appended to that list show after a notify.
 */
package com.xw.common.widget.picker;

import android.content.Context;

import java.util.List;

/**
 * The rows of a two-column picker's left column, each from one layout; subclasses fill a row in
 * bindItem.
 */
public abstract class BaseLeftAdapter extends BasePickerAdapter<LeftItem> {

    public BaseLeftAdapter(Context context, List<LeftItem> items, int layoutId) {
        super(context, items, layoutId);
    }
}
