/*
 * Converts a Date into a date4j DateTime and into a year-and-month DatePair, both read in the
 * device's default time zone.
 */
package com.xw.common.widget.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;
import util.date.DatePair;

/**
 * Dates for the calendar widgets, in the device's time zone.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /** The day and time of date (to the second). */
    public static DateTime fromDate(Date date) {
        // Truncating to seconds drops the milliseconds the Date carries.
        return DateTime.forInstant(date.getTime(), TimeZone.getDefault()).truncate(DateTime.Unit.SECOND);
    }

    /** The year and month (1 to 12) date falls in. */
    public static DatePair getDatePair(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months run 0 to 11, so one is added: March reads as 2 and is returned as 3.
        return new DatePair(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }
}
