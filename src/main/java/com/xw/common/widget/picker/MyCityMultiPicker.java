/*
 * Builds a two-pane city multi-select picker from a flat list of districts. loadItems sorts the
 * list by id and asks the district registry for each district's province. Every distinct province
 * becomes a left-pane item, and the cities are grouped under it for the right pane. A nationwide
 * entry is added first on the left and preselected. District ids are multiplied by 100 when
 * wrapped as right-pane items and divided back when read out, and getSelectAllSubItem expands
 * province-level selections into their cities.
 */
package com.xw.common.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.common.AppResources;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 城市多选描述
 */
public class MyCityMultiPicker extends MultiSelectPicker<District> {

    /**
     * 允许选择的最大的数量
     */
    private int maxSelectedCount = Integer.MAX_VALUE;
    private int minLevel = 0;

    /**
     * 所有区域的项名称
     */
    private String allItemName = "全国";

    /**
     * Fetched from the service locator on the first loadItems call and reused afterwards; it maps
     * a district id to a full district that knows its province.
     */
    private DistrictRegistry districtManager;

    /**
     * Holds the very list passed to setData, so the in-place sort in loadItems also reorders the
     * caller's list.
     */
    private List<District> districts = new ArrayList<District>();
    /**
     * Linked maps keep insertion order, which is the order provinces are first met in the
     * id-sorted list; that order becomes the left-pane order after the nationwide entry.
     */
    private HashMap<Integer, District> provincesById = new LinkedHashMap<Integer, District>();
    /**
     * Maps a province id to the input cities grouped under it; getSubDistricts returns null for an
     * id with no entry.
     */
    private HashMap<Integer, List<District>> citiesByProvince = new LinkedHashMap<Integer, List<District>>();

    protected List<District> getSubDistricts(District parent) {
        return citiesByProvince.get(parent.getId());
    }

    protected String getDistrictName(District data) {
        return data == null ? "" : data.getName();
    }

    protected int getDistrictId(District data) {
        return data == null ? -1 : data.getId();
    }

    /**
     * These hooks adapt the untyped base-class callbacks by casting to District; any other data
     * type throws ClassCastException.
     */
    @Override
    protected RightItem createItem(Object data) {
        return toItem((District) data);
    }

    @Override
    protected int getItemId(Object data) {
        return getDistrictId((District) data);
    }

    @Override
    protected Object getItemData(RightItem rightItem) {
        return toDistrict(rightItem);
    }

    @Override
    protected String getItemName(Object data) {
        return getDistrictName((District) data);
    }

    @Override
    protected List getChildItems(Object data) {
        return getSubDistricts((District) data);
    }

    @Override
    protected String getAllItemName() {
        return allItemName;
    }

    public MyCityMultiPicker(Context context) {
        super(context);
    }

    public MyCityMultiPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCityMultiPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the source list and rebuilds everything; the previous selection is dropped because
     * loadItems clears it.
     */
    public void setData(List<District> data) {
        this.districts = data;
        reload();
    }

    @Override
    protected void loadItems() {

        if (districtManager == null) {
            districtManager = ServiceLocator.getInstance().getDistrictManager();
        }

        // On a reload the items, the item map, the current selection and the province grouping are
        // all emptied, so nothing from the previous data survives.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
            this.itemMap.clear();
            this.selectedItems.clear();
            // 重新加载时清除上次的分组数据
            provincesById.clear();
            citiesByProvince.clear();
        }

        // The nationwide entry uses district id 1 and has to be added first, because the end of
        // this method configures items.get(0) as that entry.
        allItemName = "全国";
        this.addLeftItem(new LeftItem(new District(1, allItemName)));

        if (districts != null) {//最末级的区域集合为空时无需处理
            // Sorts ascending by id, in place.
            Collections.sort(districts, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareDistricts((District) lhs, (District) rhs);
                }

                public int compareDistricts(District lhs, District rhs) {
                    return lhs.getId() - rhs.getId();
                }
            });

            // 加载项对象
            List<District> cities = new ArrayList<District>();
            for (int i = 0; i < districts.size(); i++) {
                District district = districts.get(i);
                // The registry, not the input list, decides which province each district belongs
                // to.
                District province = districtManager.getDistrict(district.getId()).getProvice();
                // A new cities list starts only when a province is met for the first time.
                // Otherwise the district joins whichever list is current, and the put stores that
                // list under the province id again.
                if (provincesById.get(province.getId()) == null) {
                    provincesById.put(province.getId(), province);
                    cities = new ArrayList<District>();
                }
                cities.add(district);
                citiesByProvince.put(province.getId(), cities);
            }

            for (Map.Entry<Integer, District> entry : provincesById.entrySet()) {

                LeftItem leftItem = new LeftItem(entry.getValue());

                this.addLeftItem(leftItem);

            }

        }

        // The nationwide left item gets an empty child list and one selected right item built from
        // id 1, which toItem turns into 100. Marking it current lets toDistrict map it back to id
        // 0.
        items.get(0).children = new ArrayList<>();
        RightItem tagItem = this.toItem(new District(1, allItemName));
        tagItem.current = true;
        this.selectItem(items.get(0), tagItem);
    }

    /**
     * Wraps a copy whose id is scaled by 100; for example, district 3201 becomes 320100 and the
     * nationwide id 1 becomes 100.
     */
    protected RightItem toItem(District data) {
        return new RightItem(new District(data.getId() * 100, data.getName()));
    }

    /**
     * Only items flagged current are converted back: id 100 yields 0 (nationwide), and other ids
     * are divided by 100, so 320100 becomes 3201. Items not flagged current keep their id
     * unchanged.
     */
    protected District toDistrict(RightItem rightItem) {
        int id = rightItem.current ? (((District) rightItem.data).getId() == 100 ? 0 : ((District) rightItem.data).getId() / 100) : ((District) rightItem.data).getId();
        return new District(id, ((District) rightItem.data).getName());
    }

    @Override
    protected int getMaxSelectedCount() {
        return maxSelectedCount;
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    @Override
    protected BaseLeftAdapter getSuperItemAdapter() {
        return new LeftItemAdapter(getContext(), items);
    }

    @Override
    protected BaseRightAdapter createAdapter(List items) {
        return new RightItemAdapter(getContext(), items);
    }

    protected class RightItemAdapter extends BaseRightAdapter {

        public RightItemAdapter(Context context, List<RightItem> items) {
            super(context, items, AppResources.layout.xw_multi_select_two_line_right_item);
        }

        @Override
        public void bindItem(ViewHolder holder, RightItem item) {
            // When the first left item is open and showAllItem is set, every row is labelled with
            // the nationwide name. Otherwise row 0 can take customFirstName, and the remaining
            // rows show the district name.
            if (selectedIndex == 0 && showAllItem)
                holder.setText(AppResources.id.xw_mTVName, getAllItemName());
            else if (holder.getPosition() == 0 && useCustomFirstName) {
                holder.setText(AppResources.id.xw_mTVName, customFirstName);
            } else {
                holder.setText(AppResources.id.xw_mTVName, getDistrictName((District) item.data));
            }
            holder.getView(AppResources.id.line).setVisibility(View.GONE);
            // Both branches set the icon and the background because row views are recycled:
            // checked rows get the tick and flat grey, and unchecked rows get the pressable
            // drawable back.
            if (item.checked) {//已被勾选的项
                holder.getView(AppResources.id.xw_mIVChecked).setVisibility(View.VISIBLE);
                holder.getConvertView().setBackgroundColor(context.getResources().getColor(AppResources.color.color_d9d9d9));
            } else {
                holder.getView(AppResources.id.xw_mIVChecked).setVisibility(View.GONE);
                holder.getConvertView().setBackgroundResource(AppResources.drawable.xw_sl_item_dark_click);
            }
        }

        @Override
        public void updateItems(List<RightItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * 描述 一级区域项适配器。
     */
    protected class LeftItemAdapter extends BaseLeftAdapter {

        public LeftItemAdapter(Context context, List<LeftItem> items) {
            super(context, items, AppResources.layout.xw_multi_select_two_line_left_item);
        }

        @Override
        public void bindItem(ViewHolder holder, LeftItem item) {
            holder.setText(AppResources.id.xw_mTVName, getDistrictName((District) item.data));
            holder.getView(AppResources.id.mIVGoto).setVisibility(View.GONE);//隐藏下一级别标记
            // The count is shown only when positive; INVISIBLE rather than GONE keeps the row
            // layout stable.
            holder.setText(AppResources.id.xw_mTVCount, item.count > 0 ? (item.count + "") : "");
            ((TextView) holder.getView(AppResources.id.xw_mTVCount)).setVisibility(item.count > 0 ? View.VISIBLE : View.INVISIBLE);
            // Only the row matching selectedIndex is drawn grey.
            if (selectedIndex == holder.getPosition())//已选状态
                holder.getConvertView().setBackgroundColor(context.getResources().getColor(AppResources.color.xw_color_gray));
            else
                holder.getConvertView().setBackgroundColor(context.getResources().getColor(AppResources.color.xw_white));
        }


    }

    /**
     * 描述 选择所有子节点区域
     */
    public List<District> getSelectAllSubItem() {
        // Flattens the selection. Ids above 100 are kept as they are, and id 0 (the nationwide
        // entry produced by toDistrict) is kept too. Any other id is looked up in itemMap and
        // replaced by its right-pane children.
        List<District> data = new ArrayList<>();
        List<District> selectedData = getSelectedItems();
        int size = selectedData.size();
        for (int i = 0; i < size; i++) {
            District district = selectedData.get(i);
            if (district.getId() > 100) {//二级区域
                data.add(district);
            } else if (district.getId() == 0) {
                data.add(district);
            } else {
                // An id missing from itemMap, or one with at most one child, adds nothing.
                LeftItem leftItem = itemMap.get(district.getId());

                List<RightItem> rightItem = leftItem == null ? null : leftItem.children;
                if (leftItem != null && rightItem != null && rightItem.size() > 1) {
                    // Skips the first child of leftItem.children and copies the rest.
                    int size1 = rightItem.size();
                    for (int j = 1; j < size1; j++) {
                        data.add((District) rightItem.get(j).data);
                    }
                }
            }
        }
        return data;
    }

}
