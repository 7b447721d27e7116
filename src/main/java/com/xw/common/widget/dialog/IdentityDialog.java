/*
 * Builds an ItemListDialog over the given items and stores the caller's DialogItem as the
 * selection, so isSelected decides the checked row each time rows bind.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.common.widget.DialogItem;

import java.util.List;

/**
 * Choose one of several options: the option that equals the selected item (see
 * ItemListDialog.isSelected) is checked. The selected item is the caller's own DialogItem, so
 * when the caller stores a choice in it (e.g. its tag) the next show checks that choice.
 *
 * @param <T> the kind of the options (DialogItem)
 */
public class IdentityDialog<T> extends ItemListDialog {

    public IdentityDialog(Context context, List<DialogItem> items, DialogItem selected) {
        super(context, items);
        // Set after super, before any show, so the first bind already sees it; the caller's own
        // reference is kept, not a copy.
        mSelectedItem = selected;
    }
}
