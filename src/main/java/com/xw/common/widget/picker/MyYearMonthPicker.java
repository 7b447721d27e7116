/*
 * Two-wheel year and month picker built on the kankan WheelView. reloadYears fills the year wheel
 * from minYear to maxYear, by default a span starting 100 years before the current year, and
 * selects the current year and month. reloadMonths builds the month list for the selected year,
 * trimmed by the yyyymm limits minDate and maxDate. One change listener shared by both wheels
 * rebuilds the month wheel whenever the year moves, and the two selected-index fields tell the
 * adapters which centred row to style differently.
 */
package com.xw.common.widget.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.base.util.DensityUtil;
import com.xw.common.AppResources;
import com.xw.common.adapter.BaseWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * selectedMonthIndex holds a month number (1 to 12) when reloadMonths starts and a zero-based
 * position in months once it returns; init and reloadYears depend on that conversion.
 */
public class MyYearMonthPicker extends RelativeLayout {


    /**
     * YEAR选择器
     */
    private WheelView yearWheel;
    /**
     * MONTH选择器
     */
    private WheelView monthWheel;
    /**
     * YEAR适配器
     */
    private YearAdapter yearAdapter;
    /**
     * MONTH适配器
     */
    private MonthAdapter monthAdapter;

    /**
     * 月数据
     */
    private List<String> months;
    /**
     * 选定月开始值
     */
    private int startMonth;
    /**
     * 非选定项字体大小
     */
    private int textSize = 16;
    /**
     * 非选定项字体颜色
     */
    private int textColor = 0xffaaaaaa;
    /**
     * 选定项字体大小
     */
    private int currentTextSize = 16;
    /**
     * 选定项字体颜色
     */
    private int currentTextColor = 0xff333333;
    /**
     * 已选YEAR的索引
     */
    private int selectedYearIndex = 0;
    /**
     * 已选MONTH的索引
     */
    private int selectedMonthIndex = 0;
    /**
     * YEAR的最小值
     */
    private int minYear = 0;
    /**
     * YEAR的最大值
     */
    private int maxYear = 0;
    /**
     * 控制YEAR循环
     */
    private boolean yearCyclic = false;
    /**
     * 控制MONTH循环
     */
    private boolean monthCyclic = true;

    /**
     * 最小日期限制值
     */
    private int minDate = 0;

    /**
     * 最大日期限制值
     */
    private int maxDate = 0;


    public int getMinYear() {
        return minYear;
    }

    /**
     * Rebuilds both wheels and resets the selection to the current year and month; a nonzero
     * minDate still overrides the value set here.
     */
    public void setMinYear(int minYear) {
        this.minYear = minYear;
        reloadYears();
    }

    public int getMaxYear() {
        return maxYear;
    }

    /**
     * Rebuilds like setMinYear; a value below minYear is replaced by minYear + 200.
     */
    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        reloadYears();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * This setter and the other style setters only affect rows built after the call, because they
     * request no redraw.
     */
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

    /**
     * 获取当前选定的YEAR
     *
     * @return
     */
    public String getYear() {
        // Returns the label at the year wheel's current position, or null before an adapter
        // exists.
        return yearAdapter != null ? yearAdapter.getItem(yearWheel.getCurrentItem()).toString() : null;
    }

    /**
     * 选定YEAR
     *
     * @param year
     * @return
     */
    public boolean selectYear(String year) {
        // Matches by exact label text. setCurrentItem fires the shared change listener, which
        // rebuilds the months and moves to the first listed month, so a month should be selected
        // after the year.
        if (!TextUtils.isEmpty(year) && yearAdapter != null) {
            int count = yearAdapter.getItemsCount();
            for (int i = 0; i < count; i++) {
                if (yearAdapter.getItemText(i).toString().equals(year)) {
                    yearWheel.setCurrentItem(i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取当前选定的MONTH
     *
     * @return
     */
    public String getMonth() {
        return monthAdapter != null ? (monthAdapter.getItem(monthWheel.getCurrentItem())).toString() : null;
    }

    /**
     * 选定MONTH
     *
     * @param month
     * @return
     */
    public boolean selectMonth(String month) {
        // Month labels are plain numbers without padding, so "3" matches and "03" does not; empty
        // input or no match returns false.
        if (!TextUtils.isEmpty(month) && monthAdapter != null) {
            int count = monthAdapter.getItemsCount();
            for (int i = 0; i < count; i++) {
                if ((monthAdapter.getItem(i)).toString().equals(month)) {
                    monthWheel.setCurrentItem(i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 设置是否循环滚动YEAR列表
     *
     * @param yearCyclic
     */
    public void setYearCyclic(boolean yearCyclic) {
        this.yearCyclic = yearCyclic;
        yearWheel.setCyclic(yearCyclic);
        yearWheel.invalidateWheel(true);
    }

    /**
     * 设置是否循环滚动MONTH列表
     *
     * @param monthCyclic
     */
    public void setMonthCyclic(boolean monthCyclic) {
        this.monthCyclic = monthCyclic;
        monthWheel.setCyclic(monthCyclic);
        monthWheel.invalidateWheel(true);
    }

    public MyYearMonthPicker(Context context) {
        super(context);
        init();
    }

    public MyYearMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyYearMonthPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        View.inflate(getContext(), AppResources.layout.xw_view_two_line_picker, this);
        yearWheel = (WheelView) findViewById(AppResources.id.xw_mWVLeft);
        monthWheel = (WheelView) findViewById(AppResources.id.xw_mWVRight);

        // reloadYears sets adapters on both wheels, so it can only run after both have been looked
        // up.
        reloadYears();

        yearWheel.setVisibleItems(3);
        yearWheel.setCyclic(this.yearCyclic);
        yearWheel.setCurrentItem(selectedYearIndex);
        yearWheel.setWheelBackground(AppResources.drawable.wheel_bg_light);
        yearWheel.setWheelForeground(AppResources.drawable.wheel_val_light);
        yearWheel.setShadowColor(0xaaaaaa, 0xaaaaaa, 0xaaaaaa);

        // reloadYears left selectedMonthIndex as a position, and adding startMonth turns it back
        // into a month number for the next reloadMonths. For example, position 4 with startMonth 1
        // becomes month 5 and comes back as position 4.
        selectedMonthIndex += startMonth;
        reloadMonths();

        monthAdapter = new MonthAdapter(getContext(), months);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setVisibleItems(3);
        monthWheel.setCyclic(this.monthCyclic);
        monthWheel.setWheelBackground(AppResources.drawable.wheel_bg_light);
        monthWheel.setWheelForeground(AppResources.drawable.wheel_val_light);
        monthWheel.setShadowColor(0xaaaaaa, 0xaaaaaa, 0xaaaaaa);
        monthWheel.setCurrentItem(selectedMonthIndex);

        OnWheelChangedListener listener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {//滚动监听

                // The month is reset to 1, which reloadMonths clamps to startMonth and turns into
                // position 0, so the first listed month gets selected. A new adapter is needed
                // because the month list itself may have changed.
                if (wheel == yearWheel) {//YEAR滚动
                    selectedYearIndex = newValue;
                    selectedMonthIndex = 1;

                    reloadMonths();

                    monthAdapter = new MonthAdapter(getContext(), months);
                    monthWheel.setViewAdapter(monthAdapter);
                    monthWheel.setCurrentItem(selectedMonthIndex);
                } else if (wheel == monthWheel) {//MONTH滚动
                    selectedMonthIndex = newValue;
                }

                // Redraws so the centred-row styling follows the new selection.
                wheel.invalidateWheel(true);
            }
        };
        //添加Wheel滚动监听,为切换或重置
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
    }

    /**
     * 加载YEAR
     */
    private void reloadYears() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // minDate and maxDate are read as yyyymm, so dividing by 100 gives a year, and a nonzero
        // limit overrides minYear or maxYear.
        if (minDate != 0)
            this.minYear = minDate / 100;

        if (maxDate != 0)
            this.maxYear = maxDate / 100;

        // With no bounds and current year Y, minYear becomes Y - 100 and maxYear Y + 100, giving
        // 201 entries with the current year at index 100.
        if (minYear == 0)
            minYear = year - 100;

        if (maxYear == 0)
            maxYear = minYear + 200;
        else if (maxYear < minYear)
            maxYear = minYear + 200;

        // Selects the current year by its offset from minYear.
        selectedYearIndex = year - minYear;

        yearAdapter = new YearAdapter(getContext(), minYear, maxYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(selectedYearIndex);
        yearWheel.invalidateWheel(true);

        // Calendar.MONTH is zero-based, so adding 1 gives a month number that reloadMonths clamps
        // and converts to a position.
        selectedMonthIndex = calendar.get(Calendar.MONTH) + 1;

        reloadMonths();

        monthAdapter = new MonthAdapter(getContext(), months);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(selectedMonthIndex);
        monthWheel.invalidate();
    }

    /**
     * 加载MONTH
     */
    private void reloadMonths() {
        months = new ArrayList<String>();
        startMonth = 1;
        // If the selected year equals the minDate year, the list starts at minDate's month; a
        // minDate ending in 03 lists months from 3. maxDate trims the end the same way.
        if (minDate / 100 == selectedYearIndex + minYear)
            startMonth = minDate % 100;

        int endMonth = 12;
        if (maxDate / 100 == selectedYearIndex + minYear)
            endMonth = maxDate % 100;

        for (int i = startMonth; i <= endMonth; i++) {
            String month = i + "";
            months.add(month);
        }

        // Clamp first, then subtract: month 2 with startMonth 3 clamps to 3 and becomes position
        // 0, and month 11 with endMonth 9 becomes 9, which is position 9 - startMonth.
        if (selectedMonthIndex < startMonth)
            selectedMonthIndex = startMonth;
        else if (selectedMonthIndex > endMonth)
            selectedMonthIndex = endMonth;

        selectedMonthIndex -= startMonth;

        // Scrolling is cyclic only when more than four months are listed. This calls into
        // monthWheel, so it must already exist.
        if (endMonth - startMonth > 3)
            setMonthCyclic(true);
        else
            setMonthCyclic(false);
    }

    /**
     * 描述 月份适配器。
     */
    private class MonthAdapter extends BaseWheelTextAdapter<String> {

        public MonthAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        protected void configureTextView(int index, TextView textView) {
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            textView.setIncludeFontPadding(false);
            // currentIndex comes from the base adapter; the row at selectedMonthIndex gets the
            // current size and colour, and every other row gets the normal ones.
            if (currentIndex == selectedMonthIndex) {//选定项
                textView.setTextColor(currentTextColor);
                textView.setTextSize(currentTextSize);
            } else {//非选定项
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
            }

            textView.setPadding(DensityUtil.dp2px(5.0F), DensityUtil.dp2px(4.0F),
                    DensityUtil.dp2px(5.0F), DensityUtil.dp2px(4.0F));
            textView.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (items != null) ? items.get(index) : null;
        }

        /**
         * Typed accessor used by getMonth and selectMonth.
         */
        public String getItem(int index) {
            return (items != null) ? items.get(index) : null;
        }
    }

    /**
     * 描述 年份适配器。
     */
    private class YearAdapter extends kankan.wheel.widget.adapters.NumericWheelAdapter {
        /**
         * Index of the row being built, set in getItem just before the base class creates the
         * view.
         */
        int currentIndex;

        public YearAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
        }

        @Override
        protected void configureTextView(int index, TextView textView) {
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            textView.setIncludeFontPadding(false);
            if (currentIndex == selectedYearIndex) {//选定项
                textView.setTextColor(currentTextColor);
                textView.setTextSize(currentTextSize);
            } else {//非选定项
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
            }

            textView.setPadding(DensityUtil.dp2px(5.0F), DensityUtil.dp2px(4.0F),
                    DensityUtil.dp2px(5.0F), DensityUtil.dp2px(4.0F));
            textView.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView,
                                ViewGroup parent) {
            // Recording the index first lets configureTextView, called while the base class builds
            // the row, compare it with selectedYearIndex.
            currentIndex = index;
            return super.getItem(index, cachedView, parent);
        }


        @Override
        public CharSequence getItemText(int index) {
            String text = (String) super.getItemText(index);
            // Empty labels are returned as null.
            return TextUtils.isEmpty(text) ? null : text;
        }

        /**
         * Raw label text; getYear reads the selected year through this String overload.
         */
        public String getItem(int index) {
            return (String) super.getItemText(index);
        }
    }

}
