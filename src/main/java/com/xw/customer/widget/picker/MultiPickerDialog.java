/*
 * Shows DialogItem rows with a checkmark on each checked one, and a confirm button below. Checked
 * state lives in PickerAdapter as a set of positions. Taps toggle it within maxCount,
 * setSelectedItems marks rows by tag, and confirm reads the checked rows back. A selection given
 * before any adapter is stored and applied in setAdapter, so the two calls can come in either
 * order.
 */
package com.xw.customer.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Choose several of the adapter's items: a tap checks or unchecks an item, at most maxCount
 * (default no limit) are checked, one more is refused with a toast. Confirm
 * (android.R.id.button2) closes the dialog and hands the checked items, in list order, to the
 * PickerSelectListener.
 *
 * @param <T> the kind of the items (DialogItem)
 */
public class MultiPickerDialog<T> extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * The dialog itself is passed, so one listener can tell several dialogs apart. Without an
     * adapter the list is empty rather than null.
     */
    public interface PickerSelectListener {
        void onPicked(MultiPickerDialog dialog, List<DialogItem> selectedItems);
    }

    /** The items, each with whether it is checked. */
    public static class PickerAdapter extends BaseListAdapter<DialogItem> {

        /**
         * Stores positions, not items, so if the adapter's list is reordered the checks stay on
         * the same rows.
         */
        private final Set<Integer> checked = new HashSet<Integer>();

        public PickerAdapter(Context context, List<DialogItem> items) {
            super(context, items, R.layout.xw_dialog_list_item);
        }

        @Override
        public void convert(ViewHolder holder, DialogItem item) {
            holder.setText(android.R.id.text1, item.name);
            // Rows are reused, so visibility is set on every bind, hidden as well as shown.
            holder.getView(R.id.xw_dlg_item_check).setVisibility(checked.contains(holder.getPosition()) ? View.VISIBLE : View.GONE);
        }

        public boolean isChecked(int position) {
            return checked.contains(position);
        }

        void setChecked(int position, boolean check) {
            if (check) {
                checked.add(position);
            } else {
                checked.remove(position);
            }
            // Redraws every row so the checkmark follows the change.
            notifyDataSetChanged();
        }

        int checkedCount() {
            return checked.size();
        }

        List<DialogItem> getCheckedItems() {
            List<DialogItem> result = new ArrayList<DialogItem>();
            // Walks positions in order, so the result follows list order, not tap order: checking
            // 3 and then 0 gives items 0 and 3.
            for (int i = 0; i < getCount(); i++) {
                if (checked.contains(i)) {
                    result.add(getItem(i));
                }
            }
            return result;
        }
    }

    private final ListView listView;
    private PickerAdapter adapter;
    /**
     * With the default Integer.MAX_VALUE the limit is never reached.
     */
    private int maxCount = Integer.MAX_VALUE;
    private PickerSelectListener listener;
    /**
     * A selection waiting for an adapter; it is cleared once applied.
     */
    private List<DialogItem> pendingSelection;

    public MultiPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setId(R.id.xw_dlg_list);
        listView.setOnItemClickListener(this);
        // The list gets a fixed height of 360 dp, 720 px at density 2, with the button below it.
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, context.getResources().getDisplayMetrics());
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button2);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener gets the checked items.
                dismiss();
                if (listener != null) {
                    listener.onPicked(MultiPickerDialog.this, adapter == null ? new ArrayList<DialogItem>() : adapter.getCheckedItems());
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    public void setAdapter(PickerAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        if (pendingSelection != null) {
            setSelectedItems(pendingSelection);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPickerSelectListener(PickerSelectListener listener) {
        this.listener = listener;
    }

    /** Checks the items with the same tags as these (null: none), unchecks the others. */
    public void setSelectedItems(List<DialogItem> selected) {
        if (adapter == null) {
            // Only the latest selection is kept; a later call replaces it.
            pendingSelection = selected;
            return;
        }
        pendingSelection = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            boolean check = false;
            if (selected != null) {
                // Matching uses equals on the tags, and an item whose own tag is null is never
                // checked.
                Object tag = adapter.getItem(i).tag;
                for (DialogItem item : selected) {
                    if (tag != null && tag.equals(item.tag)) {
                        check = true;
                    }
                }
            }
            // Every row is set, so rows that did not match are unchecked. This path does not
            // consult maxCount.
            adapter.setChecked(i, check);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecking is always allowed, but a new check is refused once checkedCount reaches
        // maxCount. With maxCount 3 and three rows checked, tapping a fourth shows the toast,
        // while tapping a checked row drops the count to 2.
        if (adapter.isChecked(position)) {
            adapter.setChecked(position, false);
        } else if (adapter.checkedCount() >= maxCount) {
            Toast.makeText(getContext(), "最多选择" + maxCount + "项", Toast.LENGTH_SHORT).show();
        } else {
            adapter.setChecked(position, true);
        }
    }
}
