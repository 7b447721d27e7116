/*
 * Gives subclasses a horizontal row, padded 8dp, set as the content of a BottomPickerDialog;
 * addWheel appends WheelViews that share its width equally. currentIndex turns a wheel's position
 * into an in-range list index. TextAdapter shows a list of strings as wheel rows. Subclasses pair
 * these with their own data lists and implement onConfirm.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xw.customer.R;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A dialog at the bottom of the screen holding wheels side by side, under a bar with cancel
 * (android.R.id.button1) and confirm (android.R.id.button2). Cancel cancels the dialog; confirm
 * closes it and calls onConfirm.
 */
abstract class WheelDialog extends BottomPickerDialog {

    protected final LinearLayout mWheelLayout;

    WheelDialog(Context context, int theme) {
        super(context, theme);
        // mTitleView comes from BottomPickerDialog and is used here right after super returns to
        // set its colour.
        mTitleView.setTextColor(context.getResources().getColor(R.color.xw_dlg_text));
        mWheelLayout = new LinearLayout(context);
        int padding = dp(8);
        mWheelLayout.setPadding(padding, padding, padding, padding);
        setContent(mWheelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /** Adds a wheel of weight 1 to the right of the others. */
    protected WheelView addWheel(int id) {
        WheelView wheel = new WheelView(getContext());
        wheel.setId(id);
        wheel.setVisibleItems(5);
        // Width 0 with weight 1 splits the row evenly: two wheels get half each, three get a third
        // each.
        mWheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The wheel's current index, kept within its items (-1 when it has none). */
    protected static int currentIndex(WheelView wheel) {
        // A wheel with no adapter counts as empty, so currentIndex works before any data is set.
        int count = wheel.getViewAdapter() == null ? 0 : wheel.getViewAdapter().getItemsCount();
        if (count == 0) {
            return -1;
        }
        // Clamps into 0..count-1: with 4 rows, a current item of 6 gives 3, and -2 gives 0.
        return Math.max(0, Math.min(wheel.getCurrentItem(), count - 1));
    }

    /** Rows of text. */
    static class TextAdapter extends AbstractWheelTextAdapter {

        private final List<String> texts;

        TextAdapter(Context context, List<String> texts) {
            super(context);
            // Keeps the list itself, not a copy; the callers here build a new list for each
            // adapter.
            this.texts = texts;
        }

        @Override
        public int getItemsCount() {
            return texts.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns null outside the list instead of throwing.
            return index >= 0 && index < texts.size() ? texts.get(index) : null;
        }
    }
}
