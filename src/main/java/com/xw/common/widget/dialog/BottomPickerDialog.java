/*
 * A base for pickers anchored to the bottom of the screen. The constructor builds the bar; a
 * subclass then calls setContent once with its own view, which sets the content and sizes the
 * window. Cancel goes through Dialog.cancel, so subclass cancel overrides run for it as well as
 * for back and outside taps; confirm dismisses and then calls onConfirm.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen: a bar with cancel (android.R.id.button1), the title and
 * confirm (android.R.id.button2) above the content. Cancel, back or a tap outside cancel the
 * dialog; confirm closes it and calls onConfirm.
 */
abstract class BottomPickerDialog extends Dialog {

    protected final LinearLayout mBar;
    protected final TextView mTitleView;
    private final LinearLayout mRoot;

    BottomPickerDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, which only happens later in setContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button1);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling cancel() rather than dismiss() lets subclasses' cancel overrides report
                // the cancellation.
                cancel();
            }
        });
        mBar.addView(cancel);
        mTitleView = new TextView(context);
        mTitleView.setId(android.R.id.title);
        mTitleView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes the title take all space between the two buttons, so its
        // text sits centered between them.
        mBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button2);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not run cancel, so a confirm never reaches cancel overrides;
                // onConfirm runs after the dialog is gone.
                dismiss();
                onConfirm();
            }
        });
        mBar.addView(confirm);
        mRoot.addView(mBar);
    }

    /**
     * Puts the content under the bar and shows the dialog across the bottom of the screen.
     */
    protected void setContent(View content, LinearLayout.LayoutParams params) {
        // Each call adds another child under the bar, so it is meant to run once per dialog.
        mRoot.addView(content, params);
        setContentView(mRoot);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity and full width are set on the window after the content, so the dialog
            // spans the screen bottom.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The user confirmed; the dialog is already closed. */
    protected abstract void onConfirm();
}
