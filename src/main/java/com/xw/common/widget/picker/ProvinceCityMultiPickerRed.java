/*
 * Restyles ProvinceCityPicker with red-themed layouts by swapping in its own left and right
 * adapters, leaving data loading and selection to the parent class. Checked city rows get red text
 * and a tick. Province rows that are open or carry a positive count also get red text, on a white
 * background.
 */
package com.xw.common.widget.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.common.AppResources;

import java.util.List;

public class ProvinceCityMultiPickerRed extends ProvinceCityPicker {
    public ProvinceCityMultiPickerRed(Context context) {
        super(context);
    }

    public ProvinceCityMultiPickerRed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProvinceCityMultiPickerRed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected BaseLeftAdapter getSuperItemAdapter() {
        // Both adapter factories are overridden so that every list the parent builds uses the red
        // layouts.
        return new RedLeftItemAdapter(getContext(), items);
    }

    @Override
    protected BaseRightAdapter createAdapter(List<RightItem> items) {
        return new RedRightItemAdapter(getContext(), items);
    }


    protected class RedRightItemAdapter extends BaseRightAdapter {

        public RedRightItemAdapter(Context context, List<RightItem> items) {
            super(context, items, AppResources.layout.xw_multi_select_two_line_right_item_red);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void bindItem(ViewHolder holder, RightItem item) {
            // Unlike the plain adapter, row 0 always shows customFirstName whenever the all-item
            // case does not apply, with no flag consulted.
            if (selectedIndex == 0 && showAllItem)
                holder.setText(AppResources.id.xw_mTVName, getAllItemName());
            else if (holder.getPosition() == 0)
                holder.setText(AppResources.id.xw_mTVName, customFirstName);
            else
                holder.setText(AppResources.id.xw_mTVName, getDistrictName((District) item.data));

            TextView textView = (TextView) holder.getView(AppResources.id.xw_mTVName);
            ImageView imageView = (ImageView) holder.getView(AppResources.id.xw_mIVChecked);
            // Text colour is set in both branches because rows are recycled; the checked state
            // shows through colour and the tick only, and the background is left untouched.
            if (item.checked) {//已被勾选的项
                imageView.setVisibility(View.VISIBLE);
                textView.setTextColor(context.getResources().getColor(AppResources.color.xw_color_red));
            } else {
                imageView.setVisibility(View.GONE);
                textView.setTextColor(context.getResources().getColor(AppResources.color.xw_color_gray5));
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
    protected class RedLeftItemAdapter extends BaseLeftAdapter {

        public RedLeftItemAdapter(Context context, List<LeftItem> items) {
            super(context, items, AppResources.layout.xw_multi_select_two_line_left_item_red);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void bindItem(ViewHolder holder, LeftItem item) {
            holder.setText(AppResources.id.xw_mTVName, getDistrictName((District) item.data));
            // The count appears only when positive, and INVISIBLE keeps its space reserved.
            holder.setText(AppResources.id.xw_mTVCount, item.count > 0 ? (item.count + "") : "");
            holder.getView(AppResources.id.xw_mTVCount).setVisibility(item.count > 0 ? View.VISIBLE : View.INVISIBLE);
            TextView textView = (TextView) holder.getView(AppResources.id.xw_mTVName);
            // A province row is white with red text when it is the open row or has a positive
            // count; every other row is grey text on an off-white background.
            if (selectedIndex == holder.getPosition() || item.count > 0) {//已选状态
                holder.getConvertView().setBackgroundColor(context.getResources().getColor(AppResources.color.xw_white));
                textView.setTextColor(context.getResources().getColor(AppResources.color.xw_color_red));
            } else {
                holder.getConvertView().setBackgroundColor(context.getResources().getColor(AppResources.color.color_fbfbfb));
                textView.setTextColor(context.getResources().getColor(AppResources.color.xw_color_gray5));
            }
        }

    }

}
