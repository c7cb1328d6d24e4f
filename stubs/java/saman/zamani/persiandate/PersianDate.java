// Stand-in for saman.zamani:persiandate (not served): a Persian date and its weekday (0 = Saturday);
// the calendar arithmetic is com.github.mfathi91's.
package saman.zamani.persiandate;

public class PersianDate {
    /**
     * These are fixed starting values, while the library's new PersianDate() is the current date.
     */
    private int shYear = 1400, shMonth = 1, shDay = 1;

    public PersianDate setShYear(int year) {
        shYear = year;
        return this;
    }

    public PersianDate setShMonth(int month) {
        shMonth = month;
        return this;
    }

    public PersianDate setShDay(int day) {
        shDay = day;
        return this;
    }

    public int dayOfWeek() {
        // java.time counts Monday as 1, so Saturday (6) becomes 0
        return (com.github.mfathi91.time.PersianDate.of(shYear, shMonth, shDay).getDayOfWeek().getValue() + 1) % 7;
    }
}
