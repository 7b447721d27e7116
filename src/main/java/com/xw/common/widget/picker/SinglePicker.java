/*
 * Keeps no per-group entry objects. Opening a group copies its sub items into subItems and sets
 * withAllEntry, and one RowAdapter class serves both columns, reading items, subItems and
 * selectedIndex each time a row is drawn. When withAllEntry is set, right positions shift by one,
 * the same way in getCount, getView and the click listener. The picker stores no choice: a right
 * tap only reports to the listener.
 */
package com.xw.common.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xw.base.adapter.ViewHolder;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two columns: the left lists groups (Item), the right the sub items of the group tapped last,
 * after an entry for the whole group when getAllItemName() is not null. A tap on a right entry
 * chooses it and tells the OnSelectListener (the group itself for the whole-group entry).
 *
 * @param <T> the kind of the groups' and sub items' data
 */
public abstract class SinglePicker<T> extends LinearLayout {

    public interface OnSelectListener<T> {
        void onSelected(T group, T item);
    }

    protected List<Item> items;
    protected int selectedIndex = 0;
    private final ListView leftList;
    private final ListView rightList;
    /**
     * The open group's sub items, copied into a list this class owns, so the right column doesn't
     * depend on the subclass's list.
     */
    private final List<T> subItems = new ArrayList<T>();
    /**
     * Whether right row 0 is the whole-group entry. It is true only while a group is open and
     * getAllItemName() is not null.
     */
    private boolean withAllEntry;
    private OnSelectListener<T> listener;

    public SinglePicker(Context context) {
        this(context, null);
    }

    public SinglePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SinglePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        leftList = new ListView(context);
        leftList.setId(R.id.xw_filter_list_1);
        addView(leftList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        rightList = new ListView(context);
        rightList.setId(R.id.xw_filter_list_2);
        addView(rightList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        // The adapters are set before items exists; RowAdapter reports no left rows while items is
        // null.
        leftList.setAdapter(new RowAdapter(true));
        rightList.setAdapter(new RowAdapter(false));
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGroup(position);
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T group = (T) items.get(selectedIndex).data;
                if (listener != null) {
                    // With the whole-group entry, row 0 reports the group as both arguments and
                    // row n reports subItems[n - 1], so row 3 gives the third sub item. Without a
                    // listener, a tap does nothing.
                    listener.onSelected(group, withAllEntry && position == 0 ? group : subItems.get(withAllEntry ? position - 1 : position));
                }
            }
        });
    }

    /** The sub items of item (null: none). */
    protected abstract List<T> getSubItems(T item);

    protected abstract String getItemName(T item);

    protected abstract int getItemId(T item);

    /** The name of the whole-group entry, or null for none. */
    protected abstract String getAllItemName();

    /** Fills items with the groups (addItem). */
    protected abstract void loadItems();

    public void setOnSelectListener(OnSelectListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Created lazily, so items stays null until the first group is added.
     */
    protected void addItem(Item item) {
        if (items == null) {
            items = new ArrayList<Item>();
        }
        items.add(item);
    }

    /** Rebuilds both columns from loadItems and opens the first group. */
    public void reload() {
        loadItems();
        if (items == null) {
            items = new ArrayList<Item>();
        }
        // -1 marks an empty picker, and openGroup then clears the right column. Otherwise the last
        // open group reopens, clamped to the last group.
        openGroup(items.isEmpty() ? -1 : Math.min(selectedIndex, items.size() - 1));
    }

    @SuppressWarnings("unchecked")
    private void openGroup(int position) {
        // selectedIndex never goes below 0, even for -1, while position keeps -1 so that no sub
        // items are loaded.
        selectedIndex = Math.max(0, position);
        subItems.clear();
        if (position >= 0) {
            List<T> subs = getSubItems((T) items.get(position).data);
            if (subs != null) {
                subItems.addAll(subs);
            }
        }
        // With no group open there is no whole-group entry, so an empty picker shows no right
        // rows.
        withAllEntry = position >= 0 && getAllItemName() != null;
        ((BaseAdapter) leftList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) rightList.getAdapter()).notifyDataSetChanged();
    }

    /** A column's rows. */
    private class RowAdapter extends BaseAdapter {

        private final boolean left;

        RowAdapter(boolean left) {
            this.left = left;
        }

        @Override
        public int getCount() {
            if (left) {
                return items == null ? 0 : items.size();
            }
            // One extra row for the whole-group entry.
            return subItems.size() + (withAllEntry ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Rows stand for their position; the click listener maps positions to data itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int layout = left ? R.layout.xw_multi_select_two_line_left_item : R.layout.xw_multi_select_two_line_right_item;
            ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, layout, position);
            String name;
            if (left) {
                name = getItemName((T) items.get(position).data);
                holder.setText(R.id.xw_mTVCount, "");
                // The count text is cleared on every bind. The row at selectedIndex gets the first
                // colour, every other row the second.
                holder.getConvertView().setBackgroundColor(position == selectedIndex ? 0xFFF0F0F0 : 0xFFFFFFFF);
            } else if (withAllEntry && position == 0) {
                name = getAllItemName();
            } else {
                // Shifted by one past the whole-group entry, as in the click listener.
                name = getItemName(subItems.get(withAllEntry ? position - 1 : position));
            }
            holder.setText(R.id.xw_mTVName, name);
            return holder.getConvertView();
        }
    }
}
