/*
 * Holds one group's entries at a time and is switched between groups by updateItems.
 */
package com.xw.common.widget.picker;

import android.content.Context;

import java.util.List;

/**
 * The rows of a two-column picker's right column, each from one layout; subclasses fill a row in
 * bindItem.
 */
public abstract class BaseRightAdapter extends BasePickerAdapter<RightItem> {

    public BaseRightAdapter(Context context, List<RightItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    /** Shows other entries (those of another left entry). */
    public void updateItems(List<RightItem> items) {
        // Keeps the list itself, so entries later added to it, as selectItem does, show at the
        // next notify. A null list shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }
}
