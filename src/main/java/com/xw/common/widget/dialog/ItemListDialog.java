/*
 * Builds a list dialog in code: a hidden title, a ListView whose height can be capped, and
 * optionally a cancel button, all stacked in mContentLayout, which subclasses extend. Rows are
 * bound by ItemAdapter, which asks isSelected for each row's check mark. So mSelectedItem must be
 * set before rows bind, or be followed by notifyDataSetChanged as show(DialogItem) does. A row tap
 * flows through onItemClick to onItemChosen, which closes the dialog before calling the listener.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;

import java.util.List;

/**
 * A list of DialogItems. A tap on an item closes the dialog and reports the item to the
 * OnDialogItemClickListener; the item that equals the selected one (same tag, or same name when
 * it has no tag) carries a check mark. The other list and choice dialogs build on it.
 */
public class ItemListDialog extends Dialog implements AdapterView.OnItemClickListener {

    protected final LinearLayout mContentLayout;
    protected final TextView mTitleView;
    protected final ListView mListView;
    protected final ItemAdapter mAdapter;
    /**
     * Read by isSelected whenever a row binds; subclasses may set it directly, but a change made
     * after rows are drawn shows only once the adapter is notified.
     */
    protected DialogItem mSelectedItem;
    private OnDialogItemClickListener mListener;
    /**
     * Pixel cap on the list height; the default 0 leaves the height unbounded.
     */
    private int mMaxListHeight;

    /**
     * A dialog that starts empty (setItems fills it).
     *
     * @param withCancel           add a cancel button (android.R.id.button1) under the list
     * @param cancelOnTouchOutside a tap outside closes the dialog
     */
    public ItemListDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        this(context, null);
        // Runs after the chained constructor, so it overrides the true set there.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (withCancel) {
            addCancelButton();
        }
    }

    public ItemListDialog(Context context, List<DialogItem> items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Default for this constructor; the three-argument constructor resets it.
        setCanceledOnTouchOutside(true);
        int padding = dp(12);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setPadding(0, padding, 0, padding);
        mTitleView = new TextView(context);
        mTitleView.setId(android.R.id.title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setPadding(dp(16), 0, dp(16), padding);
        mTitleView.setVisibility(View.GONE);
        mContentLayout.addView(mTitleView);
        mListView = new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // An AT_MOST spec lets the list wrap its content up to the cap and scroll past it.
                // For example, setMaxHeight(200) at density 2 gives a 400 px cap. Without a cap,
                // the parent's spec is used unchanged.
                if (mMaxListHeight > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxListHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        mListView.setId(R.id.xw_dlg_list);
        mAdapter = new ItemAdapter(context, items);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mContentLayout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(mContentLayout);
    }

    /** Adds a cancel button (android.R.id.button1) under the list; it closes the dialog. */
    protected void addCancelButton() {
        Button cancel = new Button(getContext());
        cancel.setId(android.R.id.button1);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(16), dp(8), dp(16), 0);
        mContentLayout.addView(cancel, params);
    }

    protected int dp(float value) {
        // The cast truncates: 12 dp at density 1.5 gives 18 px, while 5 dp at density 1.5 gives 7
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /** Shows title above the list; an empty title hides the title line. */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** Replaces the items. */
    public void setItems(List<DialogItem> items) {
        mAdapter.setData(items);
    }

    public List<DialogItem> getItems() {
        return mAdapter.getItems();
    }

    /** The list's adapter: its setData replaces the items too. */
    public BaseListAdapter<DialogItem> getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    /** The list is at most maxHeight dp high and scrolls beyond. */
    public void setMaxHeight(int maxHeight) {
        mMaxListHeight = dp(maxHeight);
        // Forces a new measure so the cap applies even while the dialog is already showing.
        mListView.requestLayout();
    }

    /** Shows the dialog with selected checked (null: none). */
    public void show(DialogItem selected) {
        mSelectedItem = selected;
        // Rebinds the rows so the check marks follow the new selection before the dialog appears.
        mAdapter.notifyDataSetChanged();
        show();
    }

    /** @return whether item is the selected one: the same tag, or the same name when neither has a tag */
    protected boolean isSelected(DialogItem item) {
        DialogItem selected = mSelectedItem;
        if (selected == null || item == null) {
            return false;
        }
        // Tags win over names. If either side has a tag, both tags must be non-null and equal, so
        // a tagged item never matches an untagged one by name. For example, selected tag "a"
        // against item tag null gives false, and both untagged with name "x" gives true. An empty
        // selected name never matches.
        if (selected.tag != null || item.tag != null) {
            return selected.tag != null && selected.tag.equals(item.tag);
        }
        return !TextUtils.isEmpty(selected.name) && selected.name.equals(item.name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogItem item = mAdapter.getItem(position);
        onItemChosen(position, item);
    }

    /** Closes the dialog and tells the listener. */
    protected void onItemChosen(int position, DialogItem item) {
        // The listener therefore receives a dialog that is already closed.
        dismiss();
        if (mListener != null) {
            // The position is passed as both which and id.
            mListener.onItemClick(this, position, position, item);
        }
    }

    /** The rows: the item's name, a check mark on the selected one. */
    protected class ItemAdapter extends BaseListAdapter<DialogItem> {

        public ItemAdapter(Context context, List<DialogItem> items) {
            super(context, items, R.layout.xw_dialog_list_item);
        }

        @Override
        public void convert(ViewHolder holder, DialogItem item) {
            holder.setText(android.R.id.text1, item.name);
            // Visibility is set on every bind because recycled rows would otherwise keep the check
            // state of the item they showed before.
            holder.getView(R.id.xw_dlg_item_check).setVisibility(isSelected(item) ? View.VISIBLE : View.GONE);
        }
    }
}
