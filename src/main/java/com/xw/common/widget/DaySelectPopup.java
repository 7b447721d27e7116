/*
 * Shows a full-width popup with a numeric field and a confirm button for entering a custom number
 * of days. The layout is built in code in the constructor. Pressing confirm parses the field, and
 * only a positive count dismisses the popup and goes to the OnDaySelectListener set through
 * setOnDaySelectListener.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xw.base.util.NumberUtil;

/**
 * 自定义天数的下拉框：输入天数，确定后回调
 */
public class DaySelectPopup extends PopupWindow {

    /**
     * 选定天数的回调
     */
    public interface OnDaySelectListener {
        void onDaySelect(int selectedDay);
    }

    private final EditText dayEdit;
    private OnDaySelectListener onDaySelectListener;

    public DaySelectPopup(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // 15dp padding converted to pixels, e.g. 30px at density 2.0.
        int padding = Math.round(15 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        dayEdit = new EditText(context);
        dayEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        dayEdit.setHint("请输入天数");
        dayEdit.setSingleLine(true);
        // Zero width with weight 1 lets the field take all the space the button leaves.
        content.addView(dayEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button confirm = new Button(context);
        confirm.setText("确定");
        content.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside the popup can get keyboard input; together with outside
        // touch and a background drawable, a tap outside closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setOnDaySelectListener(OnDaySelectListener listener) {
        onDaySelectListener = listener;
    }

    private void onConfirm() {
        String text = dayEdit.getText().toString().trim();
        int days = NumberUtil.parseInt(text, 0);
        // 天数须大于0
        if (days <= 0) {
            // Returning without dismissing keeps the popup open with the entered text so it can be
            // corrected.
            return;
        }
        // The popup is dismissed before the callback, so the listener finds it already closed.
        dismiss();
        if (onDaySelectListener != null) {
            onDaySelectListener.onDaySelect(days);
        }
    }
}
