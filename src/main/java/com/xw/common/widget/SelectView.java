/*
 * Makes a two-choice toggle from a pair of equal-width CheckBoxes in which exactly one is always
 * selected. One shared check listener keeps the pair in step. Selecting one box disables it and
 * unchecks the other, and unchecking re-enables a box. Callers get a callback only when a side
 * becomes selected. The left box starts selected.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 左右两项的切换：总有一项选中，选中另一项时回调（开始时左边选中）
 */
public class SelectView extends LinearLayout {

    /**
     * 选中某一项的回调（只在选中时回调，参数总为true）
     */
    public interface OnCheckedListener {
        /**
         * Called with true each time the left box becomes selected; it is never called for
         * deselection.
         */
        void onLeftChecked(boolean isChecked);

        void onRightChecked(boolean isChecked);
    }

    private final CheckBox leftCheckBox;
    private final CheckBox rightCheckBox;
    /**
     * May be null. It is null while the constructor selects the left box, so that first selection
     * is not reported.
     */
    private OnCheckedListener checkedListener;

    private final CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both boxes, so the other box is found by comparing with the left
            // one.
            CheckBox other = buttonView == leftCheckBox ? rightCheckBox : leftCheckBox;
            // 选中的一项不能再点；另一项随之取消
            buttonView.setEnabled(!isChecked);
            if (isChecked) {
                // Unchecking the other box runs this listener again with isChecked false, which
                // re-enables that box so it can be tapped.
                other.setChecked(false);
                if (checkedListener != null) {
                    if (buttonView == leftCheckBox) {
                        checkedListener.onLeftChecked(true);
                    } else {
                        checkedListener.onRightChecked(true);
                    }
                }
            }
        }
    };

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        leftCheckBox = createBox(context);
        rightCheckBox = createBox(context);
        addView(leftCheckBox, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightCheckBox, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        leftCheckBox.setOnCheckedChangeListener(changeListener);
        rightCheckBox.setOnCheckedChangeListener(changeListener);
        // Called after the listeners are attached, so the start state goes through the same path:
        // left is disabled and right stays unchecked and enabled.
        leftCheckBox.setChecked(true);
    }

    private static CheckBox createBox(Context context) {
        CheckBox box = new CheckBox(context);
        // Removing the check mark leaves only the text, so the look of each side depends on the
        // CheckBox's own background and state.
        box.setButtonDrawable(null);
        box.setGravity(Gravity.CENTER);
        box.setTextSize(15);
        return box;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        checkedListener = listener;
    }

    public void setLeftText(String text) {
        leftCheckBox.setText(text);
    }

    public void setRightText(String text) {
        rightCheckBox.setText(text);
    }
}
