/*
 * Extends CallDialog with a title line inserted above the message and a second listener style. A
 * click is first reported to the OnDialogListener as a yes/no, then CallDialog reports it to its
 * own listener and dismisses.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A CallDialog that can also show a title above its message, and can report a click as a
 * yes/no to an OnDialogListener.
 */
public class ConfirmDialog extends CallDialog {

    /**
     * Told of a button click: isConfirm is true for the first button (BUTTON_POSITIVE), false for
     * the second; value is the which of that button.
     */
    public interface OnDialogListener {
        void onClickListener(boolean isConfirm, int value);
    }

    private final TextView mTitleView;
    private OnDialogListener mOnDialogListener;

    public ConfirmDialog(Context context) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setId(android.R.id.title);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        mTitleView.setPadding(0, 0, 0, padding);
        // Hidden until setTitle receives a non-empty title.
        mTitleView.setVisibility(View.GONE);
        // Index 0 puts the title above the message in CallDialog's body.
        mContentLayout.addView(mTitleView, 0);
    }

    /** Shows title above the message; an empty title hides the title line. */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Null or empty hides the line, so no blank space is left above the message.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource, then follows the same show-or-hide rule.
        setTitle(getContext().getString(titleId));
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnDialogListener != null) {
            // Decided the same way CallDialog decides it: the first button is positive, anything
            // else negative.
            int which = v == getPositiveButton() ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
            mOnDialogListener.onClickListener(which == DialogInterface.BUTTON_POSITIVE, which);
        }
        // CallDialog still tells its DialogClickListener and dismisses, after the
        // OnDialogListener.
        super.onClick(v);
    }
}
