/*
 * Drives two linked wheels for a business category: loadParents builds the industry list and
 * loadChildren the sub categories of the chosen industry. Each setter stores its flag or list and
 * then calls invalidateWheels, so the next load reads the new value. Selection and cancel are
 * passed on to the optional BizCategoryListener.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose an industry and one of its sub categories on two wheels; confirm tells the
 * BizCategoryListener (the industry itself when it has none). With the all option the first
 * industry is 全部分类 (id 0); with the sub all option each industry's first sub category is the
 * whole industry (named 全部..., the industry's id).
 */
public class BizCategoryDialog extends TwoLevelWheelDialog<BizCategory> {

    public interface BizCategoryListener {
        void onSelected(BizCategory parent, BizCategory child);

        void onCancel();
    }

    private BizCategoryListener mListener;
    private List<BizCategory> mCategories;
    private boolean mShowAllOption;
    private boolean mShowSubAllOption;
    /**
     * On by default, so a sub-category wheel shows unless setShowSubCategory(false) is called.
     */
    private boolean mShowSubCategory = true;

    public BizCategoryDialog(Context context) {
        super(context);
    }

    public void setListener(BizCategoryListener listener) {
        mListener = listener;
    }

    /** The industries to offer (default: all top categories). */
    public void setBizCategories(List<BizCategory> categories) {
        mCategories = categories;
        invalidateWheels();
    }

    public void setShowAllOption(boolean show) {
        mShowAllOption = show;
        invalidateWheels();
    }

    public void setShowSubAllOption(boolean show) {
        mShowSubAllOption = show;
        invalidateWheels();
    }

    /** Whether the sub-category wheel shows (default true); without it an industry is chosen alone. */
    public void setShowSubCategory(boolean show) {
        mShowSubCategory = show;
        // Hides or shows the child wheel at once, besides changing what loadChildren returns.
        mChildWheel.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        invalidateWheels();
    }

    @Override
    protected List<BizCategory> loadParents() {
        List<BizCategory> parents = new ArrayList<BizCategory>();
        if (mShowAllOption) {
            // The placeholder comes first with id 0: with three industries and the option on, the
            // wheel holds four entries and index 0 is 全部分类.
            parents.add(new BizCategory(0, "全部分类"));
        }
        // Without a list of its own the dialog falls back to the top categories from
        // ServiceLocator.
        parents.addAll(mCategories != null ? mCategories : ServiceLocator.getInstance().getBizCategories());
        return parents;
    }

    @Override
    protected List<BizCategory> loadChildren(BizCategory parent) {
        if (!mShowSubCategory) {
            // Null children is what this dialog gives when the sub wheel is hidden.
            return null;
        }
        // Passes the industry's id, its all-label from allName and whether to put the
        // whole-industry entry first.
        return ServiceLocator.getInstance().getBizCategoryManager().getSubCategories(parent.getId(), allName(parent.getName()), mShowSubAllOption);
    }

    @Override
    protected int getId(BizCategory entry) {
        return entry.getId();
    }

    @Override
    protected String getName(BizCategory entry) {
        return entry.getName();
    }

    @Override
    protected void onSelected(BizCategory parent, BizCategory child) {
        if (mListener != null) {
            mListener.onSelected(parent, child);
        }
    }

    @Override
    protected void onCanceled() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
