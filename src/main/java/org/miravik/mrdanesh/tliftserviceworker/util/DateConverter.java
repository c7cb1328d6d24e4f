/*
 * Converts a date between the Gregorian and Persian calendars with the PersianDate library and
 * keeps the resulting year, month and day for the getters. The getters return 0 until a conversion
 * has run, and each call overwrites the previous result.
 */
package org.miravik.mrdanesh.tliftserviceworker.util;

import com.github.mfathi91.time.PersianDate;

import java.time.LocalDate;

public class DateConverter {
    private int year, month, day;

    public void gregorianToPersian(int year, int month, int day) {
        // LocalDate.of throws DateTimeException for a Gregorian date that does not exist, such as
        // month 13.
        PersianDate persianDate = PersianDate.fromGregorian(LocalDate.of(year, month, day));
        this.year = persianDate.getYear();
        this.month = persianDate.getMonthValue();
        this.day = persianDate.getDayOfMonth();
    }

    public void persianToGregorian(int year, int month, int day) {
        LocalDate date = PersianDate.of(year, month, day).toGregorian();
        this.year = date.getYear();
        this.month = date.getMonthValue();
        this.day = date.getDayOfMonth();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
