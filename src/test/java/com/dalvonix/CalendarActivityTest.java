/*
 * Robolectric tests of the calendar screen. Each test opens CalendarActivity and waits for its
 * progress bar to hide. It then checks the day grid against dates computed independently with
 * HijriCalendar and Calendar. Blank counts, month lengths and paired day numbers are therefore
 * derived rather than hard-coded. The assertions expect English month names and plain ASCII digits
 * from the test environment's default locale.
 */
package com.dalvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import calendar.CalendarDay;
import calendar.OffsetPrefs;
import hijri.HijriCalendar;

/**
 * The qualifiers give every test the same 400 by 1000 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CalendarActivityTest {
    /**
     * Must match the app's Hijri month names, since headers and rows are compared with these
     * strings.
     */
    private static final String[] HIJRI = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani", "Jumada al-Ula",
            "Jumada al-Akhirah", "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah"};

    /**
     * Polls up to 500 times. Each pass sleeps 10 ms of real time so background tasks can run, then
     * advances the main looper 10 ms so their posted results are handled. Fails if the condition
     * is still false after about five seconds.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static CalendarActivity open() throws InterruptedException {
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // A gone progress bar is taken to mean the first month has been filled.
        settle(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return a;
    }

    private static String text(CalendarActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Adapter grid(CalendarActivity a) {
        return ((ExpandableHeightGridView) a.findViewById(R.id.dayGrid)).getAdapter();
    }

    private static int blanks(Adapter grid) {
        int n = 0;
        // Counts the leading blank cells; the grid must hold at least one real day or this runs
        // past the end.
        while (((CalendarDay) grid.getItem(n)).day == -1) {
            n++;
        }
        return n;
    }

    /** Monday-first column of a date's weekday. */
    private static int column(Calendar date) {
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7; adding 5 mod 7 maps Monday 2 to 0, Saturday 7
        // to 5 and Sunday 1 to 6.
        return (date.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** Day 1 of a Hijri month, moved by -offset days into the paired Gregorian date. */
    private static Calendar pairedWithFirstDay(int month, int year, int offset) {
        HijriCalendar hijri = new HijriCalendar(TimeZone.getDefault(), Locale.getDefault());
        hijri.set(year, month, 1);
        Calendar gregorian = Calendar.getInstance();
        gregorian.setTimeInMillis(hijri.getTimeInMillis());
        // With offset 1 the paired date is the day before the Hijri day's own date; with -1 it is
        // the day after.
        gregorian.add(Calendar.DATE, -offset);
        return gregorian;
    }

    private static void assertHijriMonth(CalendarActivity a, int month, int year, int offset) {
        Calendar first = pairedWithFirstDay(month, year, offset);
        Adapter grid = grid(a);
        int blanks = blanks(grid);
        // The blanks before day 1 equal the paired date's Monday-first column, and exactly the
        // month's days follow them.
        assertEquals(column(first), blanks);
        assertEquals(blanks + HijriCalendar.lengthOfMonth(year, month), grid.getCount());
        CalendarDay day1 = (CalendarDay) grid.getItem(blanks);
        assertEquals(1, day1.day);
        // The small number on day 1 is the paired Gregorian day, so any offset shows here.
        assertEquals(first.get(Calendar.DAY_OF_MONTH), day1.otherDay);
        assertEquals(HIJRI[month] + " " + year, text(a, R.id.headerLabel));
    }

    private static TextView monthRow(CalendarActivity a, int position) throws InterruptedException {
        RecyclerView list = a.findViewById(R.id.monthRecycler);
        // Idling first lets the RecyclerView lay out; after scrolling, settle waits until the row
        // is bound, since findViewByPosition returns null for rows not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return (TextView) list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void opensOnTodaysHijriMonth() throws InterruptedException {
        CalendarActivity a = open();
        HijriCalendar today = new HijriCalendar(TimeZone.getDefault(), Locale.getDefault());
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR);
        // The screen is expected to start with offset 0.
        assertHijriMonth(a, month, year, 0);
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + " " + HIJRI[month] + " " + year, text(a, R.id.hijriDateLabel));
        Calendar now = Calendar.getInstance();
        assertTrue(text(a, R.id.gregorianDateLabel).startsWith(now.get(Calendar.DAY_OF_MONTH) + " "));
        assertEquals(String.valueOf(year), text(a, R.id.yearLabel));
        assertEquals("Mon", text(a, R.id.weekdayLabel0));
        assertEquals("Sun", text(a, R.id.weekdayLabel6));
        // Two month names joined by " - ", then a four-digit year.
        assertTrue(text(a, R.id.monthLabel).matches("\\w+ - \\w+ \\d{4}"));
        TextView row = monthRow(a, month);
        assertEquals(HIJRI[month], row.getText().toString());
        assertTrue(row.isSelected());
        // The same month index in the Gregorian half, 12 + month, stays unhighlighted in Hijri
        // mode.
        assertFalse(monthRow(a, 12 + month).isSelected());
    }

    @Test
    public void nextAndPreviousRollTheYear() throws InterruptedException {
        CalendarActivity a = open();
        int year = a.year;
        // From month m this clicks 12 - m times, e.g. from month 9 three clicks reach 10, 11 and
        // then month 0 of the next year.
        for (int month = a.month; month < 12; month++) {
            a.findViewById(R.id.nextButton).performClick();
        }
        assertHijriMonth(a, 0, year + 1, 0);
        assertEquals(String.valueOf(year + 1), text(a, R.id.yearLabel));
        a.findViewById(R.id.prevButton).performClick();
        assertHijriMonth(a, 11, year, 0);
        assertEquals(String.valueOf(year), text(a, R.id.yearLabel));
    }

    @Test
    public void gregorianRowShowsGregorianMonth() throws InterruptedException {
        CalendarActivity a = open();
        // Row 14 is 12 + 2, Gregorian March; tapping it switches mode and takes the current
        // Gregorian year.
        monthRow(a, 12 + 2).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertFalse(a.hijriMode);
        assertEquals("March " + year, text(a, R.id.headerLabel));
        Calendar march1 = Calendar.getInstance();
        // set keeps the current time of day, so the Hijri conversion below is for that moment on 1
        // March.
        march1.set(year, Calendar.MARCH, 1);
        HijriCalendar hijri = new HijriCalendar(TimeZone.getDefault(), Locale.getDefault());
        hijri.setTimeInMillis(march1.getTimeInMillis());
        Adapter grid = grid(a);
        assertEquals(column(march1), blanks(grid));
        assertEquals(blanks(grid) + 31, grid.getCount());
        assertEquals(hijri.get(Calendar.DAY_OF_MONTH), ((CalendarDay) grid.getItem(blanks(grid))).otherDay);
        assertTrue(text(a, R.id.monthLabel).startsWith(HIJRI[hijri.get(Calendar.MONTH)] + " - "));
        assertTrue(monthRow(a, 14).isSelected());

        a.findViewById(R.id.nextButton).performClick();
        assertEquals("April " + year, text(a, R.id.headerLabel));
        assertEquals(blanks(grid(a)) + 30, grid(a).getCount());

        // Tapping a Hijri row switches back and resets the year to today's Hijri year instead of
        // keeping the Gregorian one.
        monthRow(a, 1).performClick();
        assertTrue(a.hijriMode);
        int hijriYear = new HijriCalendar(TimeZone.getDefault(), Locale.getDefault()).get(Calendar.YEAR);
        assertHijriMonth(a, 1, hijriYear, 0);
        assertEquals(String.valueOf(hijriYear), text(a, R.id.yearLabel));
    }

    @Test
    public void offsetDialogSavesAndRepairsTheDays() throws InterruptedException {
        CalendarActivity a = open();
        View offsetButton = a.findViewById(R.id.offsetButton);
        offsetButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView value = dialog.findViewById(R.id.valueLabel);
        assertEquals("0", value.getText().toString());

        dialog.findViewById(R.id.decrementButton).performClick();
        View progress = dialog.findViewById(R.id.progressBar);
        // Saving counts as done once the dialog's progress bar turns invisible.
        settle(() -> progress.getVisibility() == View.INVISIBLE);
        assertEquals(-1, OffsetPrefs.getOffset(a));
        assertEquals("-1", value.getText().toString());
        // Offset -1 moves every paired date one day later, shifting both the blanks and the small
        // numbers.
        assertHijriMonth(a, a.month, a.year, -1);

        offsetButton.performClick();
        // The button toggles: a second click closes the open dialog, and a third opens a new one
        // that reads the saved -1.
        assertFalse(dialog.isShowing());
        offsetButton.performClick();
        assertEquals("-1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.valueLabel)).getText().toString());
    }

    /** An offset that moves day 1 across the week's end still finds its weekday column. */
    @Test
    public void offsetAcrossTheWeekEndKeepsTheColumn() throws InterruptedException {
        // Stored before the screen opens, so the first month is already filled with offset 1.
        OffsetPrefs.setOffset(RuntimeEnvironment.getApplication(), 1);
        CalendarActivity a = open();
        boolean crossed = false;
        for (int i = 0; i < 60 && !crossed; i++) {
            assertHijriMonth(a, a.month, a.year, 1);
            // Stops after checking a month whose shifted day 1 lands in column 5, Saturday; the
            // test fails if none of 60 months does.
            crossed = column(pairedWithFirstDay(a.month, a.year, 1)) == 5;
            a.findViewById(R.id.nextButton).performClick();
        }
        assertTrue(crossed);
    }

    @Test
    public void backClosesTheScreen() throws InterruptedException {
        CalendarActivity a = open();
        a.findViewById(R.id.backButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void mapDayOfWeekPutsMondayFirst() throws InterruptedException {
        CalendarActivity a = open();
        int[] days = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int column = 0; column < 7; column++) {
            // mapDayOfWeek takes Calendar constants and returns Monday-first columns 0 to 6.
            assertEquals(column, a.mapDayOfWeek(days[column]));
        }
    }

    @Test
    public void numberButtonClampsAndReportsOnlyChanges() {
        ElegantNumberButton button = new ElegantNumberButton(RuntimeEnvironment.getApplication(), null);
        int[] heard = new int[2];
        button.setOnValueChangeListener((view, old, newValue) -> {
            heard[0] = old;
            heard[1] = newValue;
        });
        // With range -5 to 5, setting 9 clamps to 5, which is shown with an explicit plus sign.
        button.setRange(-5, 5);
        button.setNumber("9");
        assertEquals("5", button.getNumber());
        TextView label = button.findViewById(R.id.valueLabel);
        assertEquals("+5", label.getText().toString());
        button.findViewById(R.id.incrementButton).performClick();
        // Incrementing at the maximum changes nothing, so the listener is not called and heard
        // keeps its initial zeros.
        assertEquals(0, heard[1]);
        button.findViewById(R.id.decrementButton).performClick();
        assertEquals(5, heard[0]);
        assertEquals(4, heard[1]);
        button.setNumber("-8");
        // Values below the range clamp to -5.
        assertEquals("-5", label.getText().toString());
    }
}
