// Stand-in for ir.blue_saffron:persianmaterialdatetimepicker (not served): a GregorianCalendar that also answers
// its Persian date (month 0-based); the calendar arithmetic is com.github.mfathi91's.
package ir.blue_saffron.persianmaterialdatetimepicker.utils;

import com.github.mfathi91.time.PersianDate;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    private PersianDate toPersian() {
        return PersianDate.fromGregorian(LocalDate.of(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH)));
    }

    public int getPersianYear() {
        return toPersian().getYear();
    }

    public int getPersianMonth() {
        return toPersian().getMonthValue() - 1;
    }

    public int getPersianDay() {
        return toPersian().getDayOfMonth();
    }
}
