/*
 * Adds nothing to ItemListDialog except a constructor that forwards the cancel-button and
 * tap-outside flags; all behavior is inherited.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

/**
 * A list of options to choose one from; show(item) opens it with item checked.
 */
public class ItemDialog extends ItemListDialog {

    /** See ItemListDialog(Context, boolean, boolean). */
    public ItemDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        super(context, withCancel, cancelOnTouchOutside);
    }
}
