/*
 * Fills a MultiSelectPicker lazily from abstract tree callbacks: getGroups gives the left column,
 * getEntries gives a group's right column, and getId and getName identify and label any node. The
 * tree is read once, on the first show or setChecked, and again only after invalidateTree. Confirm
 * copies the picker's selection into a new list for onPicked. setMaxCount caps how many entries
 * may be checked, through getMaxSelectedCount.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.widget.picker.BaseLeftAdapter;
import com.xw.common.widget.picker.BaseRightAdapter;
import com.xw.common.widget.picker.LeftItem;
import com.xw.common.widget.picker.MultiSelectPicker;
import com.xw.common.widget.picker.RightItem;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose several entries of a two-level tree in a MultiSelectPicker (groups left, their entries
 * right, a group's first entry standing for the whole group), under a bar with cancel
 * (android.R.id.button1) and confirm (android.R.id.button2). Confirm closes the dialog and hands
 * over the checked entries; cancel, back or a tap outside cancel it.
 *
 * @param <T> the kind of the tree's nodes
 */
abstract class TreePickerDialog<T> extends BottomPickerDialog {

    /**
     * Built in the constructor before any data exists; it reads the tree only when ensureLoaded
     * calls reload.
     */
    protected final Picker mPicker;
    private int mMaxCount = Integer.MAX_VALUE;
    private boolean mLoaded;

    TreePickerDialog(Context context) {
        super(context, 0);
        mPicker = new Picker(context);
        // 360dp converted to pixels fixes the picker's height; at a density of 2.0 that is 720
        // pixels.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, context.getResources().getDisplayMetrics());
        setContent(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    protected void onConfirm() {
        // A fresh ArrayList, so onPicked can keep or change the list without touching the picker's
        // own selection.
        onPicked(new ArrayList<T>(mPicker.getSelectedItems()));
    }

    /** The groups, left. */
    protected abstract List<T> getGroups();

    /** The entries of group after its whole entry (null: none). */
    protected abstract List<T> getEntries(T group);

    protected abstract int getId(T node);

    protected abstract String getName(T node);

    /** The entries checked when confirm was tapped, in the order they were checked. */
    protected abstract void onPicked(ArrayList<T> picked);

    /** At most maxCount entries can be checked. */
    protected void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    /** The groups will be read again when the dialog shows next. */
    protected void invalidateTree() {
        mLoaded = false;
    }

    /** Checks these nodes (matched by id) instead of the checked ones. */
    protected void setChecked(List<T> nodes) {
        // Loads first so the tree is in place before the selection is set, and a later show finds
        // the tree already loaded instead of loading it again.
        ensureLoaded();
        mPicker.setSelectedItems(nodes);
    }

    private void ensureLoaded() {
        if (!mLoaded) {
            // The flag is set before reload, so any ensureLoaded call made during reload does not
            // load a second time.
            mLoaded = true;
            mPicker.reload();
        }
    }

    @Override
    public void show() {
        ensureLoaded();
        super.show();
    }

    /** The picker over the tree. */
    protected class Picker extends MultiSelectPicker<T> {

        Picker(Context context) {
            super(context);
        }

        @Override
        protected void loadItems() {
            // Each load starts from scratch: a new left list, no mapped or checked entries and the
            // first group current. So invalidateTree followed by show drops earlier checks.
            items = new ArrayList<LeftItem>();
            itemMap.clear();
            selectedItems.clear();
            selectedIndex = 0;
            // getGroups must not return null, because the loop iterates over it directly.
            for (T group : getGroups()) {
                addLeftItem(new LeftItem(group));
            }
        }

        @Override
        protected RightItem createItem(Object data) {
            return new RightItem(data);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected int getItemId(Object data) {
            return TreePickerDialog.this.getId((T) data);
        }

        @Override
        protected Object getItemData(RightItem rightItem) {
            return rightItem.data;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected String getItemName(Object data) {
            return getName((T) data);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected List<?> getChildItems(Object data) {
            return getEntries((T) data);
        }

        @Override
        protected String getAllItemName() {
            // The right adapter below labels the first row itself, prefixing 全部.
            return null;
        }

        @Override
        protected int getMaxSelectedCount() {
            return mMaxCount;
        }

        @Override
        protected BaseLeftAdapter getSuperItemAdapter() {
            return new BaseLeftAdapter(getContext(), items, R.layout.xw_multi_select_two_line_left_item) {
                @Override
                public void bindItem(ViewHolder holder, LeftItem item) {
                    holder.setText(R.id.xw_mTVName, getItemName(item.data));
                    // The group's count shows only when it is above zero, so a group with nothing
                    // checked shows an empty count.
                    holder.setText(R.id.xw_mTVCount, item.count > 0 ? String.valueOf(item.count) : "");
                    // The current group (selectedIndex) gets a light grey background and the
                    // others white; selectedIndex is read on every bind, so the highlight follows
                    // it on each redraw.
                    holder.getConvertView().setBackgroundColor(holder.getPosition() == selectedIndex ? 0xFFF0F0F0 : Color.WHITE);
                }
            };
        }

        @Override
        protected BaseRightAdapter createAdapter(List<RightItem> entries) {
            return new BaseRightAdapter(getContext(), entries, R.layout.xw_multi_select_two_line_right_item) {
                @Override
                public void bindItem(ViewHolder holder, RightItem item) {
                    String name = getItemName(item.data);
                    // Row 0 stands for the whole group: a name X becomes 全部X unless it already
                    // starts with 全, the same rule as TwoLevelWheelDialog.allName. getName must
                    // not return null for entries.
                    holder.setText(R.id.xw_mTVName, holder.getPosition() == 0 && !name.startsWith("全") ? "全部" + name : name);
                    // The mark is set both ways, so a reused row never keeps another entry's
                    // check.
                    holder.getView(R.id.xw_mIVChecked).setVisibility(item.checked ? View.VISIBLE : View.GONE);
                }
            };
        }
    }
}
