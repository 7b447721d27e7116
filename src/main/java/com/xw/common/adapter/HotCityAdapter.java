/*
 * Fills each cell of a hot-city grid with the district's name; the adapter holds no other state or
 * behavior.
 */
package com.xw.common.adapter;

import android.content.Context;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.common.AppResources;

import java.util.List;

/**
 * 热门城市格子：每格显示城市名
 */
public class HotCityAdapter extends BaseListAdapter<District> {

    public HotCityAdapter(Context context, List<District> districts, int layoutId) {
        super(context, districts, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, District item) {
        holder.setText(AppResources.id.xw_city_name, item.getName());
    }
}
