/*
 * Fills MultiSelectPicker with districts from the DistrictManager that the ServiceLocator holds.
 * The left column starts with a District of id 0 named ALL as the all-entry group, followed by
 * what getDistricts(0, 1) returns. A province's cities come from getDistricts(provinceId, 1) when
 * it is first opened. Entries hold the District itself, so getSelectedItems returns Districts.
 */
package com.xw.common.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose cities: 全国 and the provinces left, a province's cities right (after the entry for the
 * whole province, named customFirstName); see MultiSelectPicker for the rules of the checks.
 */
public class ProvinceCityPicker extends MultiSelectPicker<District> {

    private static final String ALL = "全国";

    public ProvinceCityPicker(Context context) {
        this(context, null);
    }

    public ProvinceCityPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProvinceCityPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set in the constructor before reload, so every bound right row already sees it.
        useCustomFirstName = true;
        reload();
    }

    private DistrictManager manager() {
        return ServiceLocator.getInstance().getDistrictManager();
    }

    protected String getDistrictName(District district) {
        return district == null ? "" : district.getName();
    }

    @Override
    protected void loadItems() {
        items = new ArrayList<LeftItem>();
        itemMap.clear();
        selectedItems.clear();
        // Id 0 marks the all-entry group: getChildItems gives it no children, and isAllGroup finds
        // it by being first and named ALL.
        addLeftItem(new LeftItem(new District(0, ALL)));
        for (District province : manager().getDistricts(0, 1)) {
            addLeftItem(new LeftItem(province));
        }
    }

    @Override
    protected RightItem createItem(Object data) {
        return new RightItem(data);
    }

    @Override
    protected int getItemId(Object data) {
        return ((District) data).getId();
    }

    @Override
    protected Object getItemData(RightItem rightItem) {
        return rightItem.data;
    }

    @Override
    protected String getItemName(Object data) {
        return getDistrictName((District) data);
    }

    @Override
    protected List<?> getChildItems(Object data) {
        District district = (District) data;
        // Null for id 0 leaves the all-entry group's right column with only its whole entry.
        return district.getId() == 0 ? null : manager().getDistricts(district.getId(), 1);
    }

    @Override
    protected String getAllItemName() {
        return ALL;
    }

    @Override
    protected BaseLeftAdapter getSuperItemAdapter() {
        return new BaseLeftAdapter(getContext(), items, R.layout.xw_multi_select_two_line_left_item) {
            @Override
            public void bindItem(ViewHolder holder, LeftItem item) {
                holder.setText(R.id.xw_mTVName, getDistrictName((District) item.data));
                // The count shows only when the province has checks; at 0 the text is cleared.
                holder.setText(R.id.xw_mTVCount, item.count > 0 ? String.valueOf(item.count) : "");
                // The row at selectedIndex gets the first colour and every other row the second.
                // openGroup notifies this adapter, so the shading follows the open group.
                holder.getConvertView().setBackgroundColor(holder.getPosition() == selectedIndex ? 0xFFF0F0F0 : 0xFFFFFFFF);
            }
        };
    }

    @Override
    protected BaseRightAdapter createAdapter(List<RightItem> items) {
        return new BaseRightAdapter(getContext(), items, R.layout.xw_multi_select_two_line_right_item) {
            @Override
            public void bindItem(ViewHolder holder, RightItem item) {
                // While the all-entry group is open with showAllItem set, every row reads ALL.
                // Otherwise row 0, the whole entry, reads customFirstName, and the other rows read
                // their district names.
                if (selectedIndex == 0 && showAllItem) {
                    holder.setText(R.id.xw_mTVName, getAllItemName());
                } else if (holder.getPosition() == 0 && useCustomFirstName) {
                    holder.setText(R.id.xw_mTVName, customFirstName);
                } else {
                    holder.setText(R.id.xw_mTVName, getDistrictName((District) item.data));
                }
                // The check mark is set from item.checked on every bind, because rows are reused.
                holder.getView(R.id.xw_mIVChecked).setVisibility(item.checked ? View.VISIBLE : View.GONE);
            }
        };
    }
}
