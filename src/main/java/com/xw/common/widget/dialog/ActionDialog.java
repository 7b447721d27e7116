/*
 * Builds an ItemListDialog from the given actions, sets a title only when a title item is given,
 * and always adds the cancel button last.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.common.widget.DialogItem;

import java.util.List;

/**
 * A menu of actions under an optional title (the title item's name), with a cancel button
 * (android.R.id.button1) at the bottom.
 */
public class ActionDialog extends ItemListDialog {

    public ActionDialog(Context context, DialogItem title, List<DialogItem> items) {
        super(context, items);
        if (title != null) {
            setTitle(title.name);
        }
        addCancelButton();
    }
}
