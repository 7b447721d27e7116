package com.xw.common.widget.dialog;

import android.content.DialogInterface;

import com.xw.common.widget.DialogItem;

/**
 * Told which item of a list dialog was tapped.
 */
public interface OnDialogItemClickListener {

    /**
     * @param dialog the dialog the item is in (already closed)
     * @param which  the item's position in the list
     * @param id     the item's row id (its position)
     * @param item   the item
     */
    void onItemClick(DialogInterface dialog, int which, long id, DialogItem item);
}
