/*
 * Keeps a copy of the caller's items beside one wheel whose rows are those items' texts, so a
 * wheel index is also an index into items. setItems rebuilds both together. onConfirm turns the
 * clamped current index back into an item. onItemSelected is the hook subclasses override to
 * redirect the result.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

/**
 * One wheel of items to choose one from. Confirm closes the dialog and hands the current item to
 * the SelectListener; the wheel shows each item as getItemText gives it.
 *
 * @param <T> the kind of the items
 */
public abstract class SingleChoiceDialogs<T> extends WheelDialog {

    public interface SelectListener<T> {
        void onSelected(T item);

        void onCancel();
    }

    protected SelectListener<T> listener;
    /**
     * Filled by copying, so later changes to the list passed to setItems do not reach the wheel;
     * it stays in step with the wheel's adapter.
     */
    protected final List<T> items = new ArrayList<T>();
    protected final WheelView wheel;

    public SingleChoiceDialogs(Context context) {
        this(context, 0);
    }

    public SingleChoiceDialogs(Context context, int theme) {
        super(context, theme);
        wheel = addWheel(R.id.xw_dlg_wheel_1);
    }

    /** The text of item's row. */
    protected abstract String getItemText(T item);

    public void setSelectListener(SelectListener<T> listener) {
        this.listener = listener;
    }

    /** Replaces the items; the first becomes current. */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        List<String> texts = new ArrayList<String>();
        for (T item : this.items) {
            texts.add(getItemText(item));
        }
        wheel.setViewAdapter(new TextAdapter(getContext(), texts));
        // Resets to the first row after every reload; an empty list leaves an adapter of zero
        // rows, which onConfirm treats as nothing to pick.
        wheel.setCurrentItem(0);
    }

    /** Makes the item at position current. */
    public void setSelection(int position) {
        wheel.setCurrentItem(position);
    }

    @Override
    protected void onConfirm() {
        int index = currentIndex(wheel);
        // currentIndex gives -1 only when the wheel has no rows, so an empty dialog confirms
        // silently; otherwise the index is clamped within items.
        if (index >= 0) {
            onItemSelected(index, items.get(index));
        }
    }

    /** Tells the SelectListener of the confirmed item. */
    protected void onItemSelected(int position, T item) {
        if (listener != null) {
            listener.onSelected(item);
        }
    }
}
