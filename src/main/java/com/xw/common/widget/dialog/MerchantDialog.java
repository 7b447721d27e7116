/*
 * Extends CallDialog with a second text line for the phone number and relabels the two buttons.
 * The line is inserted at index 1 of CallDialog's content layout and copies the message view's
 * gravity. setContactName goes through setMessage, and setPhoneNumber fills the extra line.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Asks whether to call a merchant's contact: the contact's name (and, unless the dialog is
 * single-line, the number on a line of its own) above the buttons cancel (BUTTON_POSITIVE) and
 * call (BUTTON_NEGATIVE).
 */
public class MerchantDialog extends CallDialog {

    private final TextView mPhoneView;

    /** @param singleLine the caller puts name and number together into the contact name */
    public MerchantDialog(Context context, boolean singleLine) {
        super(context);
        mPhoneView = new TextView(context);
        mPhoneView.setId(android.R.id.text2);
        mPhoneView.setGravity(getMessageView().getGravity());
        // Hidden in single-line mode, yet setPhoneNumber still writes into it.
        mPhoneView.setVisibility(singleLine ? View.GONE : View.VISIBLE);
        mContentLayout.addView(mPhoneView, 1);
        setButtonTexts("取消", "呼叫");
    }

    public void setContactName(String contactName) {
        setMessage(contactName);
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneView.setText(phoneNumber);
    }
}
