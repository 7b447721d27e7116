/*
 * Fills city rows of a list that is expected to be ordered by pinyin, showing a letter header
 * above the first city of each initial, and finds where a letter's section starts so a list can
 * jump to it. Both use the same uppercased first pinyin letter.
 */
package com.xw.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.common.AppResources;

import java.util.List;

/**
 * 按拼音首字母排列的城市列表：每个字母的第一个城市上方显示这个字母
 */
public class CityListAdapter extends BaseListAdapter<District> {

    public CityListAdapter(Context context, List<District> districts, int layoutId) {
        super(context, districts, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, District item) {
        holder.setText(AppResources.id.xw_city_name, item.getName());
        TextView letterView = holder.getView(AppResources.id.xw_city_letter);
        char letter = letterOf(item);
        int position = holder.getPosition();
        // The header shows only when the letter changes from the row above: for rows B, B, C the
        // headers appear at positions 0 and 2.
        boolean firstOfLetter = position == 0 || letterOf(getItem(position - 1)) != letter;
        letterView.setText(String.valueOf(letter));
        letterView.setVisibility(firstOfLetter && letter != ' ' ? View.VISIBLE : View.GONE);
    }

    /**
     * 第一个拼音以letter开头的城市的位置，没有时为-1
     */
    public int getPositionForSection(char letter) {
        // Linear scan over all rows; the letter is uppercased first, so 'b' finds the first city
        // under 'B'.
        char target = Character.toUpperCase(letter);
        for (int i = 0; i < getCount(); i++) {
            if (letterOf(getItem(i)) == target) {
                return i;
            }
        }
        return -1;
    }

    private static char letterOf(District district) {
        String pinyin = district.getPinyin();
        // Empty or null pinyin gives a blank, which never shows a header but groups with other
        // blanks.
        return TextUtils.isEmpty(pinyin) ? ' ' : Character.toUpperCase(pinyin.charAt(0));
    }
}
