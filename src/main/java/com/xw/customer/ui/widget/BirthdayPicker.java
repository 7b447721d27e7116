/*
 * Turns a LeftLabelTextView row into a year-month field backed by a DateSelectDialog with the day
 * wheel hidden. Year, month and both bounds use 0 for "not set". Non-zero values are pushed into
 * the dialog on every click before it shows, and a confirmed choice is parsed back into ints and
 * written as the row text.
 */
package com.xw.customer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.DateSelectDialog;

/**
 * 选择出生年月：点击一行弹出年、月滚轮，确定后这一行显示“年-月”
 */
public class BirthdayPicker implements View.OnClickListener, DateSelectDialog.OnDateSelectListener {

    private final Context context;
    private final LeftLabelTextView view;
    private DateSelectDialog dialog;
    private int minYear;
    private int maxYear;
    private int year;
    private int month;

    public BirthdayPicker(Context context, LeftLabelTextView view) {
        this.context = context;
        this.view = view;
        view.setOnClickListener(this);
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    /**
     * 选中的年份（滚轮打开时停在这一年）
     */
    public void setSelectedYear(String year) {
        // Only stores the value; the row text changes only after a choice in the dialog.
        this.year = parse(year);
    }

    /**
     * 选中的月份，1到12
     */
    public void setSelectedMonth(String month) {
        this.month = parse(month);
    }

    /** 选中的年份，没有时为0 */
    public int getYear() {
        return year;
    }

    /** 选中的月份，没有时为0 */
    public int getMonth() {
        return month;
    }

    /**
     * Trims before parsing, so " 1990 " gives 1990, while null, "" or "abc" give 0.
     */
    private static int parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is made once, but the bounds and wheel position are reapplied on each click,
        // so later setter calls take effect.
        if (dialog == null) {
            dialog = new DateSelectDialog(context);
            dialog.setShowDay(false);
            dialog.setOnDateSelectListener(this);
        }
        if (minYear > 0) {
            dialog.setMinYear(minYear);
        }
        if (maxYear > 0) {
            dialog.setMaxYear(maxYear);
        }
        if (year > 0) {
            dialog.setYear(year);
        }
        if (month > 0) {
            dialog.setMonth(month);
        }
        dialog.show();
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        this.year = parse(year);
        this.month = parse(month);
        // No padding: year 1990 and month 3 show as "1990-3". The day argument is ignored.
        view.setContentText(this.year + "-" + this.month);
    }

    @Override
    public void onCancel() {
    }
}
