/*
 * Plugs the recruitment category registry into TreePickerDialog. getGroups and getEntries read
 * categories and their sub-categories from it, getId and getName expose a node's id and name, and
 * onPicked and cancel forward the outcome to the JobListener. The registry is fetched through
 * ServiceLocator on every call rather than cached.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.data.CategoryData;
import com.xw.base.data.CategoryDataRegistry;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose recruitment positions: position categories left, their positions right (a category's
 * first entry is the whole category). Confirm hands the checked ones (an ArrayList) to the
 * JobListener.
 */
public class JobDialog extends TreePickerDialog<CategoryData> {

    public interface JobListener {
        void onSelected(List<CategoryData> resultItems);

        void onCancel();
    }

    private JobListener mListener;

    public JobDialog(Context context) {
        super(context);
        mTitleView.setText("选择职位");
    }

    public void setListener(JobListener listener) {
        mListener = listener;
    }

    /** Checks these positions (null: none). */
    public void setJobItems(List<CategoryData> items) {
        setChecked(items);
    }

    private CategoryDataRegistry registry() {
        return ServiceLocator.getInstance().getRecruitmentCategoryManager();
    }

    @Override
    protected List<CategoryData> getGroups() {
        return cast(registry().getCategories(0, false));
    }

    @Override
    protected List<CategoryData> getEntries(CategoryData group) {
        // Sub-categories are looked up by both the group's id and its name.
        return cast(registry().getSubCategories(group.getId(), group.getName(), false));
    }

    /**
     * Copies into a new list, casting each element; every BizCategory the registry returns must be
     * a CategoryData, or the cast throws ClassCastException.
     */
    private static List<CategoryData> cast(List<BizCategory> categories) {
        List<CategoryData> result = new ArrayList<CategoryData>();
        for (BizCategory category : categories) {
            result.add((CategoryData) category);
        }
        return result;
    }

    @Override
    protected int getId(CategoryData node) {
        return node.getId();
    }

    @Override
    protected String getName(CategoryData node) {
        return node.getName();
    }

    @Override
    protected void onPicked(ArrayList<CategoryData> picked) {
        if (mListener != null) {
            mListener.onSelected(picked);
        }
    }

    @Override
    public void cancel() {
        // The normal cancel runs first, then the listener is told; a plain dismiss does not reach
        // onCancel.
        super.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
