/*
 * Keeps the date and time in int fields and the allowed ranges in min and max fields. Wheel
 * changes write into the fields through one listener, and every change, setter and show ends in
 * refresh, which clamps year, month and day in that order and refills all five wheels. mUpdating
 * stops the listener from reacting while refresh repositions the wheels itself. Hidden wheels
 * still keep and clamp their values.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.view.View;

import com.xw.customer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Wheels for year, month, day, hour and minute; the mode (a sum of YEAR, MONTH, DAY, HOUR,
 * MINUTE) says which show. Rules: years run from minYear to maxYear (default: ten years either
 * side of this year); in minYear the months start at minMonth, and in minYear's minMonth the days
 * start at minDay; the days end at the month's last day; a value outside its range is moved to
 * the nearest allowed one. Starts at the present moment.
 */
abstract class DateTimeWheelDialog extends WheelDialog {

    /**
     * Powers of two so modes combine with | and test with &: YEAR | MONTH is 3.
     */
    static final int YEAR = 1;
    static final int MONTH = 2;
    static final int DAY = 4;
    static final int HOUR = 8;
    static final int MINUTE = 16;

    protected int mMinYear;
    protected int mMaxYear;
    protected int mMinMonth = 1;
    protected int mMinDay = 1;
    protected int mYear;
    protected int mMonth;
    protected int mDay;
    protected int mHour;
    protected int mMinute;
    private final WheelView mYearWheel;
    private final WheelView mMonthWheel;
    private final WheelView mDayWheel;
    private final WheelView mHourWheel;
    private final WheelView mMinuteWheel;
    private boolean mUpdating;

    DateTimeWheelDialog(Context context, int mode) {
        super(context, 0);
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
        mDay = now.get(Calendar.DAY_OF_MONTH);
        mHour = now.get(Calendar.HOUR_OF_DAY);
        mMinute = now.get(Calendar.MINUTE);
        // Ten years either side of the current year until setMinYear or setMaxYear changes it.
        mMinYear = mYear - 10;
        mMaxYear = mYear + 10;
        // All five wheels always exist; the mode only hides some of them.
        mYearWheel = addWheel(R.id.xw_dlg_wheel_1);
        mMonthWheel = addWheel(R.id.xw_dlg_wheel_2);
        mDayWheel = addWheel(R.id.xw_dlg_wheel_3);
        mHourWheel = addWheel(R.id.xw_dlg_wheel_4);
        mMinuteWheel = addWheel(R.id.xw_dlg_wheel_5);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // refresh moves the wheels itself, which can fire this listener; without the guard
                // the values would be rewritten mid-refill.
                if (mUpdating) {
                    return;
                }
                if (wheel == mYearWheel) {
                    mYear = mMinYear + newValue;
                } else if (wheel == mMonthWheel) {
                    // A wheel index is an offset from the first allowed value: with minMonth 5 in
                    // minYear, index 2 is month 7.
                    mMonth = firstMonth() + newValue;
                } else if (wheel == mDayWheel) {
                    mDay = firstDay() + newValue;
                } else if (wheel == mHourWheel) {
                    mHour = newValue;
                } else {
                    mMinute = newValue;
                }
                // Refreshing after every change rebuilds dependent wheels, such as the day count
                // after a month change.
                refresh();
            }
        };
        mYearWheel.addChangingListener(listener);
        mMonthWheel.addChangingListener(listener);
        mDayWheel.addChangingListener(listener);
        mHourWheel.addChangingListener(listener);
        mMinuteWheel.addChangingListener(listener);
        setWheelMode(mode);
    }

    /** Which wheels show: a sum of YEAR, MONTH, DAY, HOUR, MINUTE. */
    protected void setWheelMode(int mode) {
        mYearWheel.setVisibility((mode & YEAR) != 0 ? View.VISIBLE : View.GONE);
        mMonthWheel.setVisibility((mode & MONTH) != 0 ? View.VISIBLE : View.GONE);
        mDayWheel.setVisibility((mode & DAY) != 0 ? View.VISIBLE : View.GONE);
        mHourWheel.setVisibility((mode & HOUR) != 0 ? View.VISIBLE : View.GONE);
        mMinuteWheel.setVisibility((mode & MINUTE) != 0 ? View.VISIBLE : View.GONE);
    }

    private int firstMonth() {
        // Only minYear is limited, and minMonth is clamped to 1 to 12 first.
        return mYear == mMinYear ? Math.max(1, Math.min(12, mMinMonth)) : 1;
    }

    private int firstDay() {
        // Only minYear's first month starts late, and minDay is clamped to that month's length.
        return mYear == mMinYear && mMonth == firstMonth() ? Math.max(1, Math.min(lastDay(), mMinDay)) : 1;
    }

    private int lastDay() {
        // GregorianCalendar takes a 0-based month; February 2024 gives 29.
        return new GregorianCalendar(mYear, mMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Moves each value into its range and shows the wheels at the values. */
    protected void refresh() {
        if (mMaxYear < mMinYear) {
            // A max below min collapses the range to the single min year.
            mMaxYear = mMinYear;
        }
        mYear = Math.max(mMinYear, Math.min(mMaxYear, mYear));
        // Order matters: month uses the clamped year, day uses both. With minYear 2020, minMonth 5
        // and minDay 10, the date 2020-3-1 becomes 2020-5-10.
        mMonth = Math.max(firstMonth(), Math.min(12, mMonth));
        mDay = Math.max(firstDay(), Math.min(lastDay(), mDay));
        mHour = Math.max(0, Math.min(23, mHour));
        mMinute = Math.max(0, Math.min(59, mMinute));
        // Set for the whole refill so listener calls during fill are ignored.
        mUpdating = true;
        fill(mYearWheel, mMinYear, mMaxYear, mYear, false);
        fill(mMonthWheel, firstMonth(), 12, mMonth, false);
        fill(mDayWheel, firstDay(), lastDay(), mDay, false);
        fill(mHourWheel, 0, 23, mHour, true);
        fill(mMinuteWheel, 0, 59, mMinute, true);
        mUpdating = false;
    }

    private void fill(WheelView wheel, int from, int to, int value, boolean twoDigits) {
        List<String> texts = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            texts.add(twoDigits ? String.format("%02d", i) : String.valueOf(i));
        }
        wheel.setViewAdapter(new TextAdapter(getContext(), texts));
        // The value becomes an index from the range start: month 7 on a wheel from 5 sits at index
        // 2.
        wheel.setCurrentItem(value - from);
    }

    public void setMinYear(int minYear) {
        mMinYear = minYear;
        refresh();
    }

    public void setMaxYear(int maxYear) {
        mMaxYear = maxYear;
        refresh();
    }

    public void setYear(int year) {
        mYear = year;
        refresh();
    }

    /** 1 to 12. */
    public void setMonth(int month) {
        mMonth = month;
        refresh();
    }

    public void setDay(int day) {
        mDay = day;
        refresh();
    }

    public String getYear() {
        return String.valueOf(mYear);
    }

    /** 1 to 12, no leading zero. */
    public String getMonth() {
        return String.valueOf(mMonth);
    }

    public String getDay() {
        return String.valueOf(mDay);
    }

    @Override
    public void show() {
        // Clamps and redraws first, so values written straight into the fields appear in range.
        refresh();
        super.show();
    }
}
