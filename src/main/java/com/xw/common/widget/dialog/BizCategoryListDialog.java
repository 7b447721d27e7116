/*
 * A tree picker for choosing several business categories: getGroups gives the industries,
 * getEntries the sub categories of one, and onPicked receives the checked ones. setIndustries
 * replaces the left list and rebuilds the tree; without it the top categories come from
 * ServiceLocator. The listener is optional and hears of both confirm and cancel.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.view.View;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose several business categories: the industries left, their sub categories right (an
 * industry's first entry is the whole industry). Confirm hands the checked ones to the
 * BizCategoryListListener.
 */
public class BizCategoryListDialog extends TreePickerDialog<BizCategory> {

    public interface BizCategoryListListener {
        void onBizCategoriesSelected(List<BizCategory> bizCategories);

        void onCancel();
    }

    private BizCategoryListListener mListener;
    private List<BizCategory> mIndustries;

    public BizCategoryListDialog(Context context) {
        super(context);
        // The base class supplies mTitleView; the title is set once here.
        mTitleView.setText("选择行业");
    }

    /** The bar above the lists (cancel, title, confirm). */
    public View getView() {
        // Only the bar is returned, not the lists below it.
        return mBar;
    }

    public void setListener(BizCategoryListListener listener) {
        mListener = listener;
    }

    /** The industries to offer, left. */
    public void setIndustries(List<BizCategory> industries) {
        mIndustries = industries;
        // Rebuilds the tree so the new industries show.
        invalidateTree();
    }

    /** Checks these categories (null: none). */
    public void setSelected(List<BizCategory> categories) {
        setChecked(categories);
    }

    @Override
    protected List<BizCategory> getGroups() {
        return mIndustries != null ? mIndustries : ServiceLocator.getInstance().getBizCategories();
    }

    @Override
    protected List<BizCategory> getEntries(BizCategory group) {
        // Passes the industry's own name as the label and false as the all flag, unlike
        // BizCategoryDialog's wheel.
        return ServiceLocator.getInstance().getBizCategoryManager().getSubCategories(group.getId(), group.getName(), false);
    }

    @Override
    protected int getId(BizCategory node) {
        return node.getId();
    }

    @Override
    protected String getName(BizCategory node) {
        return node.getName();
    }

    @Override
    protected void onPicked(ArrayList<BizCategory> picked) {
        if (mListener != null) {
            // The picked list goes to the listener as it comes from the base class.
            mListener.onBizCategoriesSelected(picked);
        }
    }

    @Override
    public void cancel() {
        // Runs for back, a tap outside or the cancel button, then tells the listener.
        super.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
