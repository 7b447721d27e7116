/*
 * A multi-choice picker over recruitment positions: the second level of the recruitment category
 * tree, flattened into one list.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.data.CategoryDataRegistry;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择招聘职位（如期望职位、工作经历，可多选）：各职位分类下的职位
 */
public class MultiChoicePicker extends BaseMultiPicker<BizCategory> {

    public MultiChoicePicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<BizCategory> getItems() {
        CategoryDataRegistry registry = ServiceLocator.getInstance().getRecruitmentCategoryManager();
        List<BizCategory> positions = new ArrayList<BizCategory>();
        for (BizCategory category : registry.getCategories(0, false)) {
            // The children of each top category are appended in turn, so the list follows parent
            // order and then each parent's own order. A top category with no children adds
            // nothing.
            positions.addAll(registry.getCategories(category.getId(), false));
        }
        return positions;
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
