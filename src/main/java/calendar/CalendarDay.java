/*
 * Holds one grid cell as immutable public fields that DayGridAdapter reads: day is the number
 * drawn large and otherDay the paired number drawn small, and day alone decides whether the cell
 * is blank.
 */
package calendar;

/**
 * One cell of the day grid; -1 in every field marks a blank cell. day belongs to the calendar
 * being browsed, otherDay to the other one.
 */
public class CalendarDay {
    public final int day;
    public final int otherDay;
    public final int hijriMonth;
    /**
     * Zero-based like Calendar.MONTH, since DayGridAdapter compares it with today's
     * Calendar.MONTH.
     */
    public final int gregorianMonth;
    public final int dayOfWeek;
    public final int hijriYear;
    public final int gregorianYear;
    public final boolean hijri;

    public CalendarDay(int day, int otherDay, int hijriMonth, int gregorianMonth, int dayOfWeek, int hijriYear, int gregorianYear, boolean hijri) {
        this.day = day;
        this.otherDay = otherDay;
        this.hijriMonth = hijriMonth;
        this.gregorianMonth = gregorianMonth;
        this.dayOfWeek = dayOfWeek;
        this.hijriYear = hijriYear;
        this.gregorianYear = gregorianYear;
        this.hijri = hijri;
    }
}
