/*
 * An ItemListDialog over a customer's phone numbers with the title 选择号码.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.common.widget.DialogItem;

import java.util.List;

/**
 * The phone numbers of a customer: a tap on one reports it.
 */
public class CustomerMultiDialog extends ItemListDialog {

    public CustomerMultiDialog(Context context, List<DialogItem> items) {
        super(context, items);
        setTitle("选择号码");
    }
}
