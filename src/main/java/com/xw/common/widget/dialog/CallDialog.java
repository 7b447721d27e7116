/*
 * A message dialog built in code with two equal buttons side by side. A click on either reports
 * its which to the optional DialogClickListener and then always dismisses. The layout root is
 * exposed as mContentLayout so subclasses such as ConfirmDialog can insert views into it.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with two buttons. The first button reports DialogInterface.BUTTON_POSITIVE, the
 * second BUTTON_NEGATIVE; either closes the dialog.
 */
public class CallDialog extends Dialog implements View.OnClickListener {

    /** The vertical body: message, then the button row. Subclasses may add views to it. */
    protected final LinearLayout mContentLayout;
    private final TextView mMessageView;
    private final Button mFirstButton;
    private final Button mSecondButton;
    private DialogClickListener mDialogClickListener;

    public CallDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated, used around the body and under the message.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        // The root itself is the content layout, so views added here join the message and button
        // row.
        mContentLayout = root;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        mMessageView = new TextView(context);
        mMessageView.setId(android.R.id.message);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessageView.setPadding(0, 0, 0, padding);
        root.addView(mMessageView);
        LinearLayout buttons = new LinearLayout(context);
        mFirstButton = new Button(context);
        mFirstButton.setId(android.R.id.button1);
        mFirstButton.setOnClickListener(this);
        mSecondButton = new Button(context);
        mSecondButton.setId(android.R.id.button2);
        mSecondButton.setOnClickListener(this);
        // Equal weights with zero width split the row into two halves whatever the texts are.
        buttons.addView(mFirstButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mSecondButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Without texts of their own, the first button (positive) confirms and the second cancels.
        setButtonTexts("确定", "取消");
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setMessage(int resId) {
        mMessageView.setText(resId);
    }

    /**
     * Texts only; which button is positive stays fixed by position.
     */
    public void setButtonTexts(String first, String second) {
        mFirstButton.setText(first);
        mSecondButton.setText(second);
    }

    public void setButtonTexts(int firstRes, int secondRes) {
        // Both resource ids are resolved with the dialog's context.
        setButtonTexts(getContext().getString(firstRes), getContext().getString(secondRes));
    }

    public void setDialogClickListener(DialogClickListener listener) {
        mDialogClickListener = listener;
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    /** The first button, which reports BUTTON_POSITIVE. */
    public Button getPositiveButton() {
        return mFirstButton;
    }

    /** The second button, which reports BUTTON_NEGATIVE. */
    public Button getNegativeButton() {
        return mSecondButton;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the first button counts as negative.
        int which = v == mFirstButton ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        if (mDialogClickListener != null) {
            // The listener is told while the dialog is still showing; dismiss follows even without
            // a listener.
            mDialogClickListener.onClick(this, which);
        }
        dismiss();
    }
}
