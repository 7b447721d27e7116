/*
 * Holds a picked year, month and day as plain ints with getters and setters. Nothing checks the
 * ranges, so callers must keep the month 1-based and the day valid.
 */
package com.xw.customer.parameter;

/**
 * A picked day: year, 1-based month and day of month (0 until picked).
 */
public class DateParameter {

    private int year;
    private int month;
    private int day;

    /**
     * Leaves all three fields at 0, the not-picked state.
     */
    public DateParameter() {
    }

    public DateParameter(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
