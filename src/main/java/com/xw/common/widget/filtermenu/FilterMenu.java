/*
 * Shows one ListView per level, side by side, over per-level entry lists filled from the
 * subclass's getItems. positions holds each level's current index and is shared by reloadFrom,
 * choose and every LevelAdapter, which marks the row at that index as selected. Entries are read
 * lazily, on attach, refresh or getPositions, and each reload cascades downward because a level's
 * parent is the entry at the current position one level up. choose is the only path to the
 * listener.
 */
package com.xw.common.widget.filtermenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xw.base.adapter.ViewHolder;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drop-down of a filter tab (see ExpandTabView): one list per level, side by side. Level 0
 * lists getItems(0, null); a deeper level lists getItems(level, the entry chosen one level up)
 * (null before any choice there). A tap on an entry makes it the level's current one; when the
 * entry is on the last level, or the next level has nothing for it, the listener is told the
 * entry and its position in its list. The current position of each level starts at 0.
 *
 * @param <T> the kind of the entries
 */
public abstract class FilterMenu<T> extends LinearLayout {

    public interface OnFilterSelectListener {
        /**
         * @param item     the chosen entry
         * @param position its position in its list
         */
        void onSelect(Object item, int position);
    }

    /**
     * One row layout per level; its length fixes the number of levels, lists and positions.
     */
    private final int[] layouts;
    private final ListView[] lists;
    private final List<List<T>> levels = new ArrayList<List<T>>();
    private final int[] positions;
    private boolean loaded;
    private OnFilterSelectListener listener;

    /** One level whose rows are made from layout. */
    public FilterMenu(Context context, int layout) {
        this(context, new int[]{layout});
    }

    /** One level per layout, of equal width. */
    public FilterMenu(Context context, int[] layouts) {
        this(context, null, layouts);
    }

    /**
     * @param weights the levels' relative widths (null: equal)
     * @param layouts each level's row layout; a row's text view is bound in bindItem
     */
    public FilterMenu(Context context, int[] weights, int[] layouts) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        this.layouts = layouts;
        this.lists = new ListView[layouts.length];
        this.positions = new int[layouts.length];
        // Only the first two levels get view ids; deeper lists keep none.
        int[] ids = {R.id.xw_filter_list_1, R.id.xw_filter_list_2};
        for (int level = 0; level < layouts.length; level++) {
            levels.add(new ArrayList<T>());
            ListView list = new ListView(context);
            if (level < ids.length) {
                list.setId(ids[level]);
            }
            final int thisLevel = level;
            list.setAdapter(new LevelAdapter(level));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    choose(thisLevel, position);
                }
            });
            lists[level] = list;
            // Missing weights default to 1, so weights {1} with three layouts gives widths 1:1:1,
            // and {2, 3} with two layouts gives 2:3.
            int weight = weights != null && level < weights.length ? weights[level] : 1;
            addView(list, new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        }
    }

    /** The entries of level; parent is the entry chosen one level up (null on level 0 or before a choice). */
    public abstract List<T> getItems(int level, T parent);

    /** Fills the row of item on level. */
    public abstract void bindItem(int level, ViewHolder holder, T item);

    public void setOnSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    /** The current position of each level. */
    public int[] getPositions() {
        ensureLoaded();
        // The array itself is returned, so writing into it changes the current positions without a
        // reload.
        return positions;
    }

    /** Makes these positions (one per level, from level 0) current, without telling the listener. */
    public void setPositions(int... newPositions) {
        for (int i = 0; i < positions.length && i < newPositions.length; i++) {
            // Negative values become 0 and values past the number of levels are ignored; before
            // the first load they are only stored, and that load resets any that exceed their
            // level's size.
            positions[i] = Math.max(0, newPositions[i]);
        }
        if (loaded) {
            reloadFrom(0);
        }
    }

    /** Reads the entries again (getItems), keeping the current positions where they still fit. */
    public void refresh() {
        loaded = true;
        reloadFrom(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading waits for attach, an explicit refresh or getPositions, so getItems and bindItem
        // are never called from the constructor.
        ensureLoaded();
    }

    private void ensureLoaded() {
        if (!loaded) {
            refresh();
        }
    }

    private void reloadFrom(int level) {
        for (int i = level; i < layouts.length; i++) {
            T parent = null;
            if (i > 0) {
                List<T> upper = levels.get(i - 1);
                int upperPosition = positions[i - 1];
                // An upper position that does not fit its list, as when the upper level is empty,
                // gives a null parent.
                parent = upperPosition >= 0 && upperPosition < upper.size() ? upper.get(upperPosition) : null;
            }
            List<T> items = getItems(i, parent);
            List<T> level_ = levels.get(i);
            level_.clear();
            if (items != null) {
                level_.addAll(items);
            }
            // Example: with positions {1, 4} and three entries on level 1 after the reload,
            // positions[1] becomes 0 while level 0 keeps 1.
            if (positions[i] >= level_.size()) {
                positions[i] = 0;
            }
            ((BaseAdapter) lists[i].getAdapter()).notifyDataSetChanged();
        }
    }

    private void choose(int level, int position) {
        positions[level] = position;
        T item = levels.get(level).get(position);
        boolean last = level == layouts.length - 1;
        if (!last) {
            // Deeper levels start again at their first entry before being read, so their chain of
            // parents follows the new choice.
            Arrays.fill(positions, level + 1, positions.length, 0);
            reloadFrom(level + 1);
            // A middle level whose next level has no entries for this item counts as a final
            // choice.
            last = levels.get(level + 1).isEmpty();
        }
        ((BaseAdapter) lists[level].getAdapter()).notifyDataSetChanged();
        if (last && listener != null) {
            listener.onSelect(item, position);
        }
    }

    /** The rows of one level. */
    private class LevelAdapter extends BaseAdapter {

        private final int level;

        LevelAdapter(int level) {
            this.level = level;
        }

        @Override
        public int getCount() {
            return levels.get(level).size();
        }

        @Override
        public T getItem(int position) {
            return levels.get(level).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, layouts[level], position);
            bindItem(level, holder, getItem(position));
            // Selection is set after bindItem, so the row at the level's current position shows as
            // selected whatever bindItem did.
            holder.getConvertView().setSelected(position == positions[level]);
            return holder.getConvertView();
        }
    }
}
