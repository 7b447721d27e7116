package com.xw.customer.ui.widget.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.xw.common.constant.PropertyType;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a row choose a property type: a tap on the row lists the types (the chosen one checked),
 * and the type tapped becomes the row's text and getSelected().
 */
public class PropertyTypePicker implements View.OnClickListener, OnDialogItemClickListener {

    private final Context context;
    private final LeftLabelTextView view;
    private final DialogItem selectedItem = new DialogItem("", null);
    private IdentityDialog<DialogItem> dialog;

    public PropertyTypePicker(Context context, LeftLabelTextView view) {
        this.context = context;
        this.view = view;
        view.setOnClickListener(this);
    }

    /** The chosen type, or null before a choice. */
    public PropertyType getSelected() {
        return (PropertyType) selectedItem.tag;
    }

    public void setSelected(PropertyType type) {
        selectedItem.tag = type;
    }

    @Override
    public void onClick(View v) {
        if (dialog == null) {
            List<DialogItem> items = new ArrayList<DialogItem>();
            for (PropertyType type : PropertyType.values()) {
                items.add(new DialogItem(context.getString(type.getNameRes()), type));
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
