/*
 * A date picker over DateTimeWheelDialog that starts with year, month and day wheels. Setters
 * change the shared range fields and call refresh, show(millis) can seed the date, and confirm and
 * cancel go to the optional OnDateSelectListener.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import java.util.Calendar;

/**
 * Choose a date on wheels for year, month and (unless setShowDay(false)) day; see the rules of
 * the ranges in DateTimeWheelDialog. Confirm tells the OnDateSelectListener.
 */
public class DateSelectDialog extends DateTimeWheelDialog {

    public interface OnDateSelectListener {
        /** month and day without a leading zero */
        void onDateSelected(String year, String month, String day);

        void onCancel();
    }

    private OnDateSelectListener mListener;

    public DateSelectDialog(Context context) {
        super(context, YEAR | MONTH | DAY);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        mListener = listener;
    }

    public void setShowDay(boolean showDay) {
        // Only hides the day wheel; mDay is kept and getDay still returns it.
        setWheelMode(showDay ? YEAR | MONTH | DAY : YEAR | MONTH);
    }

    /** The earliest month of minYear, 1 to 12. */
    public void setMinMonth(int minMonth) {
        // No check here: refresh clamps the value into 1 to 12 for the month wheel.
        mMinMonth = minMonth;
        refresh();
    }

    /** The earliest day of minYear's earliest month. */
    public void setMinDay(int minDay) {
        mMinDay = minDay;
        refresh();
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /** Shows the dialog at the date of millis (0 or less: keeps the wheels where they are). */
    public void show(long millis) {
        if (millis > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            // Writes the fields directly; show() then runs refresh, which clamps them into range.
            mYear = calendar.get(Calendar.YEAR);
            // Calendar months are 0 based, so one is added.
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        show();
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            // Values come as strings from the base getters.
            mListener.onDateSelected(getYear(), getMonth(), getDay());
        }
    }

    @Override
    public void cancel() {
        // cancel() runs for back and taps outside as well; confirm never reaches here.
        super.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
