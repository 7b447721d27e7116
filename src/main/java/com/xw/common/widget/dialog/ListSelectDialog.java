/*
 * Only forwards the cancel-button and tap-outside flags to ItemListDialog; listing, checking and
 * tap reporting are all inherited.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

/**
 * A list of filter options to choose one from; show(item) opens it with item checked.
 */
public class ListSelectDialog extends ItemListDialog {

    /** See ItemListDialog(Context, boolean, boolean). */
    public ListSelectDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        super(context, withCancel, cancelOnTouchOutside);
    }
}
