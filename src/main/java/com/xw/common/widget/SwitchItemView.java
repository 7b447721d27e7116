/*
 * Builds a settings row with a title on the left and a SwitchButton on the right, styled like
 * SettingItemView and reusing its text and title helpers. The title takes all free width, which
 * pushes the switch to the right edge. Switch state is reached through getSwitchButton, and check
 * changes are passed straight to the switch's own listener.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带开关的一行：左边标题（布局里的android:text），右边开关
 */
public class SwitchItemView extends LinearLayout {

    private final TextView titleView;
    private final SwitchButton switchButton;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(15 * density);
        setPadding(padding, 0, padding, 0);
        // Same 15dp side padding and 48dp minimum height as SettingItemView, so the two kinds of
        // rows line up when stacked.
        setMinimumHeight(Math.round(48 * density));

        titleView = SettingItemView.createText(context, 0xFF333333);
        titleView.setText(SettingItemView.readTitle(context, attrs));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = new SwitchButton(context);
        // Only the switch handles taps; unlike SettingItemView, the row itself is not made
        // clickable.
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }

    /**
     * 开关状态变化的回调（回调里的buttonView是getSwitchButton()）
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any listener already on the switch, since a CompoundButton holds only one.
        switchButton.setOnCheckedChangeListener(listener);
    }
}
