/*
 * Supplies BasePicker with a list of business categories and the display name of each.
 */
package com.xw.customer.widget.industry;

import android.content.Context;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.ui.widget.BasePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所属行业（从setIndustries给的行业里单选）
 */
public class IndustryPicker extends BasePicker<BizCategory> {

    private final List<BizCategory> industries = new ArrayList<BizCategory>();

    public IndustryPicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    /**
     * Copies into its own list, so later changes to the caller's list are not seen; null clears
     * the choices.
     */
    public void setIndustries(List<BizCategory> list) {
        industries.clear();
        if (list != null) {
            industries.addAll(list);
        }
    }

    /**
     * 选中的行业，没选时为null
     */
    public BizCategory getSelectedIndustry() {
        return getSelected();
    }

    @Override
    protected List<BizCategory> getItems() {
        // Returns the live internal list, which setIndustries refills in place.
        return industries;
    }

    @Override
    protected String getName(BizCategory item) {
        return item.getName();
    }
}
