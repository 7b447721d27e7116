/*
 * A multi-choice picker over every PropertyMating constant. setFacilities lets callers restore a
 * selection from either the constants or their numeric values.
 */
package com.xw.customer.ui.widget;

import android.content.Context;

import com.xw.common.constant.PropertyMating;
import com.xw.common.widget.LeftLabelTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择物业配套（可多选）
 */
public class FacilitiesPicker extends BaseMultiPicker<PropertyMating> {

    public FacilitiesPicker(Context context, LeftLabelTextView view) {
        super(context, view);
    }

    @Override
    protected List<PropertyMating> getItems() {
        return Arrays.asList(PropertyMating.values());
    }

    @Override
    protected String getName(PropertyMating item) {
        return context.getString(item.getNameResId());
    }

    /**
     * 配套的值：PropertyMating没有getValue()，它的常量按值1、2、3……依次声明
     */
    @Override
    protected int getId(PropertyMating item) {
        // The first constant gets id 1 and the third gets id 3, so reordering the constants
        // changes every id.
        return item.ordinal() + 1;
    }

    /**
     * 设置选中的配套：各项为PropertyMating或它的值（Integer）
     */
    public void setFacilities(List<?> facilities) {
        List<PropertyMating> items = new ArrayList<PropertyMating>();
        if (facilities != null) {
            for (Object facility : facilities) {
                // Elements that are not PropertyMating must be Numbers, because any other type
                // fails the cast. Values that fromValue returns null for are skipped, so only the
                // values it knows end up selected.
                PropertyMating item = facility instanceof PropertyMating ? (PropertyMating) facility
                        : PropertyMating.fromValue(((Number) facility).intValue());
                if (item != null) {
                    items.add(item);
                }
            }
        }
        setSelectedItems(items);
    }
}
