/*
 * A multi-choice picker over the first-level business categories from the category manager,
 * matched and reported by category id.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelTextView;

import java.util.List;

/**
 * 选择适合经营的行业（一级行业分类，可多选）
 */
public class IndustrySelector extends BaseMultiPicker<BizCategory> {

    public IndustrySelector(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<BizCategory> getItems() {
        // Fetched again each time the dialog opens, so the list follows the manager's current
        // data.
        return ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, false);
    }

    @Override
    protected String getName(BizCategory item) {
        return item.getName();
    }

    @Override
    protected int getId(BizCategory item) {
        return item.getId();
    }
}
