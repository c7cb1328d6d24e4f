// Stand-in for com.bvtech.toolslibrary (not served): a Gregorian date's Iranian date text.
package com.bvtech.toolslibrary.Utility;

import com.github.mfathi91.time.PersianDate;

import java.time.LocalDate;

public class CalendarTool {
    private final PersianDate persianDate;

    public CalendarTool(int year, int month, int day) {
        persianDate = PersianDate.fromGregorian(LocalDate.of(year, month, day));
    }

    public String getIranianDate() {
        return persianDate.getYear() + "/" + persianDate.getMonthValue() + "/" + persianDate.getDayOfMonth();
    }
}
