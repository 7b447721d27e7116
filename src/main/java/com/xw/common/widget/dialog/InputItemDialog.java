/*
 * Extends the item list with a row holding a single-line text box and a confirm button, added to
 * mContentLayout under the list. Item taps go through the inherited list handling. The confirm
 * button trims the typed text, dismisses, then reports the text to mInputListener, even when it is
 * empty.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.xw.customer.R;

/**
 * A list of options plus a text box for an option of one's own: a tap on an option reports it
 * to the OnDialogItemClickListener, the box's confirm button reports the typed text to the
 * OnInputConfirmListener; either closes the dialog.
 */
public class InputItemDialog extends ItemListDialog {

    public interface OnInputConfirmListener {
        void onInput(DialogInterface dialog, String content);
    }

    private final EditText mInputView;
    private OnInputConfirmListener mInputListener;

    /** See ItemListDialog(Context, boolean, boolean). */
    public InputItemDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        // Passes false and adds the cancel button itself afterwards, so the button lands below the
        // input row rather than between the list and the row.
        super(context, false, cancelOnTouchOutside);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(dp(16), dp(8), dp(16), 0);
        mInputView = new EditText(context);
        mInputView.setId(R.id.xw_dlg_input);
        mInputView.setSingleLine(true);
        row.addView(mInputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setId(R.id.xw_dlg_input_confirm);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a box holding only spaces reports an empty string.
                String content = mInputView.getText().toString().trim();
                // Dismissed before the listener runs, matching how list taps close the dialog
                // first.
                dismiss();
                if (mInputListener != null) {
                    mInputListener.onInput(InputItemDialog.this, content);
                }
            }
        });
        row.addView(confirm);
        mContentLayout.addView(row);
        if (withCancel) {
            addCancelButton();
        }
    }

    public void setOnInputConfirmListener(OnInputConfirmListener listener) {
        mInputListener = listener;
    }

    public void setInputHint(String hint) {
        mInputView.setHint(hint);
    }

    public void setInputMaxLength(int maxLength) {
        // Replaces any filters the box already has with this single limit.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
