package com.llollox.androidprojects.wdatelibrary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the small date library, which is not served here: a date over Calendar with
 * chainable setters. Months count from 0, as in Calendar and the date pickers.
 */
public class WDate {

    private final Calendar calendar = Calendar.getInstance();

    public WDate() {
    }

    public WDate(Date date) {
        calendar.setTime(date);
    }

    public static WDate dayAfterTomorrow() {
        return new WDate().atMidNight().addDays(2);
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public WDate atMidNight() {
        return setHours(0).setMinutes(0).setSeconds(0);
    }

    public boolean isAtMidNight() {
        return getHours() == 0 && getMinutes() == 0 && getSeconds() == 0;
    }

    public WDate addDays(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return this;
    }

    public WDate setDay(int day) {
        return set(Calendar.DAY_OF_MONTH, day);
    }

    public WDate setMonth(int month) {
        return set(Calendar.MONTH, month);
    }

    public WDate setYear(int year) {
        return set(Calendar.YEAR, year);
    }

    public WDate setHours(int hours) {
        return set(Calendar.HOUR_OF_DAY, hours);
    }

    public WDate setMinutes(int minutes) {
        return set(Calendar.MINUTE, minutes);
    }

    /** Also clears the milliseconds. */
    public WDate setSeconds(int seconds) {
        calendar.set(Calendar.MILLISECOND, 0);
        return set(Calendar.SECOND, seconds);
    }

    private WDate set(int field, int value) {
        calendar.set(field, value);
        return this;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHours() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSeconds() {
        return calendar.get(Calendar.SECOND);
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ITALY).format(getDate());
    }
}
