/*
 * Wraps DateTimeWheelDialog, starting with all five wheels. Its setters write the inherited fields
 * and redraw through refresh, and confirm becomes one TimeListener call with text values.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

/**
 * Choose a moment on wheels (by default year, month, day, hour and minute; see setMode and the
 * rules of the ranges in DateTimeWheelDialog); confirm tells the TimeListener.
 */
public class TimeDialog extends DateTimeWheelDialog {

    public interface TimeListener {
        /** month and day without a leading zero, hour and minute with two digits */
        void onTimeSelected(String year, String month, String day, String hour, String minute);

        void onCancel();
    }

    private TimeListener mListener;

    public TimeDialog(Context context) {
        super(context, YEAR | MONTH | DAY | HOUR | MINUTE);
    }

    public void setTimeListener(TimeListener listener) {
        mListener = listener;
    }

    /** Which wheels show: a sum of 1 (year), 2 (month), 4 (day), 8 (hour), 16 (minute); 7 is a date. */
    public void setMode(int mode) {
        setWheelMode(mode);
    }

    public void setHour(int hour) {
        mHour = hour;
        refresh();
    }

    public void setMinute(int minute) {
        mMinute = minute;
        refresh();
    }

    /** month 1 to 12. */
    public void setTime(int year, int month, int day, int hour, int minute) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mHour = hour;
        mMinute = minute;
        // One refresh after all five fields are set, instead of one per field as setHour and
        // setMinute do.
        refresh();
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            // Year, month and day come as text from the inherited getters, while hour and minute
            // are padded here from the fields: 7 and 5 become "07" and "05".
            mListener.onTimeSelected(getYear(), getMonth(), getDay(), String.format("%02d", mHour), String.format("%02d", mMinute));
        }
    }

    @Override
    public void cancel() {
        // The listener hears onCancel after the inherited cancel has run.
        super.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
