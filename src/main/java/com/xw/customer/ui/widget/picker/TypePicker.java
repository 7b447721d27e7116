/*
 * Base class for single-choice pickers over a fixed set of types. On the first tap, the list is
 * built from getTypes() and getNameRes(), and each DialogItem carries its type as its tag. The
 * list goes to IdentityDialog together with selectedItem, the one shared object whose tag holds
 * the current choice. Tapping an item copies its tag into selectedItem and its name into the row.
 */
package com.xw.customer.ui.widget.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a row choose one of a set of types: a tap on the row lists the types (the chosen one checked),
 * and the type tapped becomes the row's text and getSelected().
 */
public abstract class TypePicker<T> implements View.OnClickListener, OnDialogItemClickListener {

    private final Context context;
    private final LeftLabelTextView view;
    /**
     * This object is never replaced; only its tag changes. The dialog built with it therefore
     * keeps referring to the current choice.
     */
    private final DialogItem selectedItem = new DialogItem("", null);
    private IdentityDialog<DialogItem> dialog;

    protected TypePicker(Context context, LeftLabelTextView view) {
        this.context = context;
        this.view = view;
        view.setOnClickListener(this);
    }

    /** The types the list shows, in order. */
    protected abstract T[] getTypes();

    /** The name of a type, as a string resource. */
    protected abstract int getNameRes(T type);

    /** The chosen type, or null before a choice. */
    @SuppressWarnings("unchecked")
    public T getSelected() {
        return (T) selectedItem.tag;
    }

    public void setSelected(T type) {
        // Changes only the stored type. The row's text is not updated here.
        selectedItem.tag = type;
    }

    @Override
    public void onClick(View v) {
        if (dialog == null) {
            List<DialogItem> items = new ArrayList<DialogItem>();
            for (T type : getTypes()) {
                items.add(new DialogItem(context.getString(getNameRes(type)), type));
            }
            dialog = new IdentityDialog<DialogItem>(context, items, selectedItem);
            dialog.setOnItemClickListener(this);
        }
        dialog.show();
    }

    @Override
    public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
        selectedItem.tag = item.tag;
        view.setContentText(item.name);
    }
}
