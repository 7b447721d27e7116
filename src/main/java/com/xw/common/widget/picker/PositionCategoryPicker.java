/*
 * Single-level picker over a map from category to subcategories. setData stores the map and
 * reloads, loadItems turns every key into a top-level item, and getSubItems returns the list
 * stored under the chosen key. Item order follows the map's own iteration order.
 */
package com.xw.common.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.xw.common.bean.model.NameCodePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述 职位类别选择器。
 */
public class PositionCategoryPicker extends  SinglePicker<NameCodePair> {

    private Map<NameCodePair,List<NameCodePair>> categoryMap;

    @Override
    protected List<NameCodePair> getSubItems(NameCodePair item){
        // Requires setData to have supplied a map; a key with no entry yields null.
        return categoryMap.get(item);
    }

    @Override
    protected String getItemName( NameCodePair item) {
        return item.name;
    }

    @Override
    protected int getItemId(NameCodePair item) {
        return item.code;
    }

    @Override
    protected String getAllItemName() {
        // null, so no name for an "all" entry is supplied.
        return null;
    }

    @Override
    protected void loadItems() {
        // The existing list is reused and cleared on reload, so items from an earlier map are
        // removed.
        if (items == null) {
            items = new ArrayList<Item>();
        } else {
            items.clear();
        }
        if (categoryMap != null) {
            List<NameCodePair> list = new ArrayList<>();
            list.addAll(categoryMap.keySet());
            for (NameCodePair data : list) {
                Item item = new Item(data);
                this.addItem(item);
            }
        }
    }

    public PositionCategoryPicker(Context context) {
        super(context);
    }

    public PositionCategoryPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PositionCategoryPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(Map<NameCodePair, List<NameCodePair>> data) {
        this.categoryMap = data;

        reload();
    }
}
