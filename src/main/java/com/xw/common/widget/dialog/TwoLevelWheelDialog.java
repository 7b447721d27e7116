/*
 * Keeps two lists in step with two wheels: mParents backs the left wheel, and mChildren backs the
 * right wheel, which is rebuilt whenever the left wheel's value changes. ensureLoaded fills both
 * on the first show or select, and invalidateWheels marks them stale. onConfirm maps the clamped
 * wheel indices back into the lists. Subclasses supply data, ids and names, and receive the result
 * through onSelected and onCanceled.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Two wheels: parents left, the current parent's children right. Confirm closes the dialog and
 * hands over the current parent and child (the parent itself when it has no children); cancel,
 * back or a tap outside call onCanceled. The wheels are filled when the dialog shows after a
 * change of data (invalidateWheels).
 *
 * @param <T> the kind of the entries
 */
abstract class TwoLevelWheelDialog<T> extends WheelDialog {

    protected final WheelView mParentWheel;
    protected final WheelView mChildWheel;
    protected List<T> mParents = new ArrayList<T>();
    protected List<T> mChildren = new ArrayList<T>();
    private boolean mLoaded;

    TwoLevelWheelDialog(Context context) {
        super(context, 0);
        mParentWheel = addWheel(R.id.xw_dlg_wheel_1);
        mChildWheel = addWheel(R.id.xw_dlg_wheel_2);
        // Each change of the parent wheel reloads the child list and resets the child wheel to its
        // first row.
        mParentWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showChildren(newValue);
            }
        });
    }

    protected abstract List<T> loadParents();

    /** The children of parent (null or empty: none). */
    protected abstract List<T> loadChildren(T parent);

    protected abstract int getId(T entry);

    protected abstract String getName(T entry);

    protected abstract void onSelected(T parent, T child);

    protected void onCanceled() {
    }

    /** The wheels will be filled again when the dialog shows next. */
    protected void invalidateWheels() {
        mLoaded = false;
    }

    protected void ensureLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            List<T> parents = loadParents();
            // A null from loadParents becomes an empty list, so later size and get calls need no
            // null checks.
            mParents = parents != null ? parents : new ArrayList<T>();
            mParentWheel.setViewAdapter(new TextAdapter(getContext(), names(mParents)));
            // showChildren(0) is called directly, not left to the change listener, so the child
            // wheel matches parent 0 even when the parent wheel's current item does not change.
            mParentWheel.setCurrentItem(0);
            showChildren(0);
        }
    }

    private List<String> names(List<T> entries) {
        List<String> names = new ArrayList<String>();
        for (T entry : entries) {
            String name = getName(entry);
            // An empty or null name shows as 全部, so an unnamed entry reads as the whole of its
            // level.
            names.add(TextUtils.isEmpty(name) ? "全部" : name);
        }
        return names;
    }

    private void showChildren(int parentIndex) {
        List<T> children = null;
        // An out-of-range index, such as 0 with no parents, leaves children null and so gives an
        // empty child wheel.
        if (parentIndex >= 0 && parentIndex < mParents.size()) {
            children = loadChildren(mParents.get(parentIndex));
        }
        mChildren = children != null ? children : new ArrayList<T>();
        mChildWheel.setViewAdapter(new TextAdapter(getContext(), names(mChildren)));
        mChildWheel.setCurrentItem(0);
    }

    /** Makes the entries with these ids current (a missing one leaves the wheel as it is). */
    protected void select(int parentId, int childId) {
        ensureLoaded();
        for (int i = 0; i < mParents.size(); i++) {
            if (getId(mParents.get(i)) == parentId) {
                mParentWheel.setCurrentItem(i);
                // Called directly, as in ensureLoaded, so mChildren holds the matched parent's
                // children before the child search below.
                showChildren(i);
                break;
            }
        }
        // The child search runs over whatever mChildren holds; if parentId matched nothing, those
        // are the children of the parent already current.
        for (int i = 0; i < mChildren.size(); i++) {
            if (getId(mChildren.get(i)) == childId) {
                mChildWheel.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void show() {
        ensureLoaded();
        super.show();
    }

    @Override
    protected void onConfirm() {
        int parentIndex = currentIndex(mParentWheel);
        if (parentIndex < 0) {
            return;
        }
        T parent = mParents.get(parentIndex);
        int childIndex = currentIndex(mChildWheel);
        // No children gives -1 here, and the parent is then passed as the child too: parent A with
        // no children yields onSelected(A, A).
        onSelected(parent, childIndex < 0 ? parent : mChildren.get(childIndex));
    }

    @Override
    public void cancel() {
        super.cancel();
        onCanceled();
    }

    /** The name of the entry standing for all of parentName: 全部 + the name, unless it starts with 全. */
    static String allName(String parentName) {
        // Examples: 上海 gives 全部上海, while 全国 stays 全国.
        return parentName != null && parentName.startsWith("全") ? parentName : "全部" + parentName;
    }
}
