package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.customer.R;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A dialog at the bottom of the screen holding wheels side by side, under a bar with cancel
 * (android.R.id.button1) and confirm (android.R.id.button2). Cancel cancels the dialog; confirm
 * closes it and calls onConfirm.
 */
abstract class WheelDialog extends Dialog {

    protected final LinearLayout mWheelLayout;
    protected final TextView mTitleView;

    WheelDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button1);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        bar.addView(cancel);
        mTitleView = new TextView(context);
        mTitleView.setId(android.R.id.title);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(context.getResources().getColor(R.color.xw_dlg_text));
        bar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button2);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
        bar.addView(confirm);
        root.addView(bar);
        mWheelLayout = new LinearLayout(context);
        int padding = dp(8);
        mWheelLayout.setPadding(padding, padding, padding, padding);
        root.addView(mWheelLayout);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /** Adds a wheel of weight 1 to the right of the others. */
    protected WheelView addWheel(int id) {
        WheelView wheel = new WheelView(getContext());
        wheel.setId(id);
        wheel.setVisibleItems(5);
        mWheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The wheel's current index, kept within its items (-1 when it has none). */
    protected static int currentIndex(WheelView wheel) {
        int count = wheel.getViewAdapter() == null ? 0 : wheel.getViewAdapter().getItemsCount();
        if (count == 0) {
            return -1;
        }
        return Math.max(0, Math.min(wheel.getCurrentItem(), count - 1));
    }

    /** The user confirmed the wheels' current items; the dialog is already closed. */
    protected abstract void onConfirm();

    /** Rows of text. */
    static class TextAdapter extends AbstractWheelTextAdapter {

        private final List<String> texts;

        TextAdapter(Context context, List<String> texts) {
            super(context);
            this.texts = texts;
        }

        @Override
        public int getItemsCount() {
            return texts.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return index >= 0 && index < texts.size() ? texts.get(index) : null;
        }
    }
}
