/*
 * Binds a LeftLabelTextView row to an InputItemDialog that offers fixed texts and a free-text box.
 * The dialog is built on the first tap and reused after that. Each later tap only reopens it with
 * the row's current text as the marked item. Picking a choice, or confirming typed text, writes
 * that text into the row. Confirming empty text leaves the row unchanged.
 */
package com.xw.customer.ui.widget.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.InputItemDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a row choose one of several texts or type one of its own (at most maxLength characters):
 * a tap on the row opens the choices with a text box; the text chosen or typed becomes the row's
 * text. The row's current text is checked when it is one of the choices.
 */
public class FloorNumberPicker implements View.OnClickListener, OnDialogItemClickListener, InputItemDialog.OnInputConfirmListener {

    private final Context context;
    private final LeftLabelTextView view;
    private final String[] options;
    private final int maxLength;
    private InputItemDialog dialog;

    public FloorNumberPicker(Context context, LeftLabelTextView view, String[] options, int maxLength) {
        this.context = context;
        this.view = view;
        this.options = options;
        this.maxLength = maxLength;
        // The picker sets itself as the row's click listener, which replaces any listener set
        // earlier.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (dialog == null) {
            dialog = new InputItemDialog(context, false, true);
            List<DialogItem> items = new ArrayList<DialogItem>();
            for (String option : options) {
                items.add(new DialogItem(option, null));
            }
            dialog.setItems(items);
            dialog.setInputHint("自定义");
            // The dialog's input box caps typed text at maxLength characters.
            dialog.setInputMaxLength(maxLength);
            dialog.setOnItemClickListener(this);
            dialog.setOnInputConfirmListener(this);
        }
        // A new DialogItem carrying the row's text lets the dialog mark the matching choice, if
        // there is one.
        dialog.show(new DialogItem(view.getContent(), null));
    }

    @Override
    public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
        view.setContentText(item.name);
    }

    @Override
    public void onInput(DialogInterface dialog, String content) {
        // An empty confirmation is ignored, so the row keeps its previous text.
        if (!TextUtils.isEmpty(content)) {
            view.setContentText(content);
        }
    }
}
