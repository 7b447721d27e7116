/*
 * Two-wheel picker in which the left wheel lists top-level districts from the service locator's
 * district manager and the right wheel lists the children of whichever left item is selected.
 * Selecting on the left reloads the right list through loadCities, which also resets the right
 * selection to its first entry. When a parent has no children, a single placeholder with id -1 is
 * shown instead. leftCurrentValue and rightCurrentValue hold the current selections, and the two
 * adapters also read them to choose the highlighted style. setCurrentValue restores a saved pair
 * by matching ids, and setIfAllProvince reloads both wheels from their first entries.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.common.AppResources;
import com.xw.common.adapter.BaseWheelTextAdapter;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 省市级联选择控件
 */

public class ProvinceCityPicker extends RelativeLayout {
    private WheelView mWVLeft;
    private WheelView mWVRight;

    /**
     * Selected items; the adapters compare rows to these by reference to decide which row gets
     * currentTextColor and currentTextSize.
     */
    private District leftCurrentValue;
    private District rightCurrentValue;
    private int selectedIndex = 0;
    /**
     * Style for unselected rows, while the current* pair styles the selected row; the setters
     * below only store values, so a change shows on rows styled after it.
     */
    private int textSize = 16;
    private int textColor = 0xffaaaaaa;
    private int currentTextSize = textSize;
    private int currentTextColor = 0xff333333;
    private boolean ifAllProvince = false;// 为true时加载全部省份数据
    private boolean ifAllCity = false;

    private DistrictManager dataSource;
    private List<District> provinces;
    private List<District> cities;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    public ProvinceCityPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ProvinceCityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProvinceCityPicker(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The data source must be set before loadProvinces, and the left wheel must be found
        // before that call too, because loadProvinces installs its adapter on it.
        dataSource = ServiceLocator.getInstance().getDistrictManager();
        View.inflate(
                getContext(),
                AppResources.layout.xw_view_two_line_picker,
                this);
        mWVLeft = (WheelView) findViewById(AppResources.id.xw_mWVLeft);
        loadProvinces();
        mWVLeft.setWheelBackground(AppResources.drawable.wheel_bg_light);
        mWVLeft.setWheelForeground(AppResources.drawable.wheel_val_light);
        mWVLeft.setShadowColor(0xaaaaaa, 0xaaaaaa, 0xaaaaaa);
        mWVLeft.setVisibleItems(5);

        mWVRight = (WheelView) findViewById(AppResources.id.xw_mWVRight);
        // cities and cityAdapter must exist before loadCities(0), which clears the list and hands
        // the new one to this adapter.
        cities = new ArrayList<District>();
        cityAdapter = new CityAdapter(this.getContext(), cities);
        mWVRight.setViewAdapter(cityAdapter);
        // Fills the right wheel with the children of the first province, matching the left wheel's
        // initial selection.
        loadCities(0);

        mWVRight.setWheelBackground(AppResources.drawable.wheel_bg_light);
        mWVRight.setWheelForeground(AppResources.drawable.wheel_val_light);
        mWVRight.setShadowColor(0xaaaaaa, 0xaaaaaa, 0xaaaaaa);

        OnWheelChangedListener changeListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A left change records the province and reloads its children, which moves the
                // right selection back to the first child; a right change only records the city.
                // Both wheels are then redrawn so the adapters restyle the newly selected row.
                if (wheel == mWVLeft) {
                    leftCurrentValue = provinces.get(newValue);
                    loadCities(newValue);
                } else if (wheel == mWVRight) {
                    rightCurrentValue = cities.get(newValue);
                }
                wheel.invalidateWheel(true);
            }
        };

        mWVLeft.addChangingListener(changeListener);
        mWVRight.addChangingListener(changeListener);
    }

    /**
     * 根据父地区加载地区列表<br>
     * 通过{@link #mWVLeft}的index来获取对应的父地区
     * 
     * @param pIndex
     *            父级{@link #mWVLeft}选择项索引
     * @return 返回地区列表
     */
    private List<District> loadCities(int pIndex) {
        // This runs before the range check, so with an out-of-range pIndex or an empty province
        // list the right wheel's list is left emptied and the method returns null.
        cities.clear();
        List<District> ret = null;
        if (!provinces.isEmpty() && provinces.size() > pIndex) {
            int parentID = provinces.get(pIndex).getId();

            provinces.get(pIndex).getName();

            // cities is replaced by the returned list rather than filled in place, so the adapter
            // must be handed the new reference.
            cities = dataSource.getDistricts(parentID, 1);// 加载子级地区
            cityAdapter.setItems(cities);

            mWVRight.setCyclic(false);
            if (cities != null && cities.size() > 0) {
                rightCurrentValue = cities.get(0);

                // Short lists get three visible rows and longer ones five; for example, 3 children
                // show 3 rows and 4 children show 5.
                if (cities.size() <= 3) {
                    mWVRight.setVisibleItems(3);
                } else {
                    mWVRight.setVisibleItems(5);
                }
                mWVRight.setCurrentItem(0);
                mWVRight.invalidateWheel(true);
            } else {
                // With no children, a one-row list holding placeholder District(-1, "") keeps the
                // wheel non-empty; getRightCurrentValue reports this row as null.
                cities = new ArrayList<District>();
                cities.add(new District(-1, ""));
                cityAdapter.setItems(cities);
                mWVRight.setCyclic(false);

                rightCurrentValue = cities.get(0);
                mWVRight.setVisibleItems(3);
                mWVRight.setCurrentItem(0);
                mWVRight.invalidateWheel(true);
            }
            // A copy is returned so callers iterating it are not disturbed when later reloads
            // clear and replace cities.
            ret = new ArrayList<District>(cities);
        }
        return ret;
    }

    /**
     * @return 返回一级地区列表
     */
    private List<District> loadProvinces() {
        if (ifAllProvince)
            provinces = dataSource.getDistricts(0, 1);
        else
            provinces = dataSource.getDistricts(0, 1);// 加载省份
        provinceAdapter = new ProvinceAdapter(this.getContext(), provinces);
        mWVLeft.setViewAdapter(provinceAdapter);
        List<District> ret = null;
        // A null or empty result leaves leftCurrentValue unchanged and returns null.
        if (provinces != null && provinces.size() > 0) {
            leftCurrentValue = provinces.get(0);
            mWVLeft.setCurrentItem(0, true);
            mWVLeft.invalidateWheel(true);
            ret = new ArrayList<District>(provinces);
        }
        return ret;
    }

    private class ProvinceAdapter extends BaseWheelTextAdapter<District> {

        public ProvinceAdapter(Context context, List<District> districts) {
            super(context, districts);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items != null ? items.get(index).getName() : null;
        }

        @Override
        protected void configureTextView(int index, TextView textView) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setLines(1);
            // Reference comparison: only the exact District object stored in leftCurrentValue gets
            // the selected style, not another object with an equal id.
            if (currentItem == leftCurrentValue) {
                textView.setTextColor(currentTextColor);
                textView.setTextSize(currentTextSize);
            } else {
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
            }
            textView.setPadding(10, 15, 10, 15);
            textView.setTypeface(Typeface.SANS_SERIF);
        }
    }

    private class CityAdapter extends BaseWheelTextAdapter<District> {

        public CityAdapter(Context context, List<District> districts) {
            super(context, districts);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items != null ? items.get(index).getName() : null;
        }

        @Override
        protected void configureTextView(int index, TextView textView) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setLines(1);
            if (currentItem == rightCurrentValue) {
                textView.setTextColor(currentTextColor);
                textView.setTextSize(currentTextSize);
            } else {
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
            }
            textView.setPadding(10, 15, 10, 15);
            textView.setTypeface(Typeface.SANS_SERIF);
        }
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getCurrentTextSize() {
        return currentTextSize;
    }

    public void setCurrentTextSize(int currentTextSize) {
        this.currentTextSize = currentTextSize;
    }

    public int getCurrentTextColor() {
        return currentTextColor;
    }

    public void setCurrentTextColor(int currentTextColor) {
        this.currentTextColor = currentTextColor;
    }

    public District getLeftCurrentValue() {
        return leftCurrentValue;
    }

    /**
     * @return 右侧为占位项（id为-1）时返回null
     */
    public District getRightCurrentValue() {
        // The placeholder row with id -1 becomes null; a null field also yields null, and any
        // other value is returned as is.
        return (rightCurrentValue == null || rightCurrentValue.getId() != -1) ? rightCurrentValue
                : null;
    }

    public void setCurrentValue(DistrictCollections districts) {
        leftCurrentValue = districts.getProvice();
        rightCurrentValue = districts.getCity();

        // Matches the saved province by id, selects it without animation and reloads its children
        // before searching them by id; the first city match selects that row and ends the search.
        // If no province id matches, both fields still hold the passed values while the wheels
        // keep their old positions.
        if (provinces != null && !provinces.isEmpty()) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getId() == leftCurrentValue.getId()) {
                    mWVLeft.setCurrentItem(i, false);
                    List<District> cities = loadCities(i);
                    for (int j = 0; j < cities.size(); j++) {
                        if (cities.get(j).getId() == rightCurrentValue.getId()) {
                            mWVRight.setCurrentItem(j, false);
                            return;
                        }
                    }
                }
            }
        }
    }

    public void setIfAllProvince(boolean ifAllProvince) {
        // Reloads the provinces and then the children of index 0, so any previous selection on
        // both wheels is reset to the first entries.
        this.ifAllProvince = ifAllProvince;
        loadProvinces();
        loadCities(0);
    }

    public void setIfAllCity(boolean ifAllCity) {
        this.ifAllCity = ifAllCity;
    }
}
