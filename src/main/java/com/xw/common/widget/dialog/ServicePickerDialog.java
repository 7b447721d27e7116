/*
 * Specializes the single-wheel chooser to SortConstans items, labelling each row with the item's
 * name. Confirm and cancel are forwarded to one OnPickListener, which takes the place of the
 * inherited SelectListener.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.common.bean.filtermenubean.SortConstans;

import java.util.List;

/**
 * Choose one of several options (SortConstans) on a wheel; confirm tells the OnPickListener the
 * option and its position.
 */
public class ServicePickerDialog extends SingleChoiceDialogs<SortConstans> {

    public interface OnPickListener {
        void onPick(int position, SortConstans item);

        void onCancel();
    }

    private OnPickListener mPickListener;

    public ServicePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected String getItemText(SortConstans item) {
        // Items must not be null, since the wheel's row texts are built by calling getName on each
        // item in setItems.
        return item.getName();
    }

    public void setData(List<SortConstans> items) {
        setItems(items);
    }

    public void setOnPickListener(OnPickListener listener) {
        mPickListener = listener;
    }

    @Override
    protected void onItemSelected(int position, SortConstans item) {
        // Overriding onItemSelected without calling super means a SelectListener set on this
        // dialog never hears a confirm; only the OnPickListener does.
        if (mPickListener != null) {
            mPickListener.onPick(position, item);
        }
    }

    @Override
    public void cancel() {
        // super.cancel() runs first, so the dialog is already cancelling when onCancel fires.
        super.cancel();
        if (mPickListener != null) {
            mPickListener.onCancel();
        }
    }
}
