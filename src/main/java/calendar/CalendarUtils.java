/*
 * Two helpers for the calendar screen: locale-aware number text for years and days, and the
 * combined month list.
 */
package calendar;

import android.content.Context;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * Digits of the context's locale without grouping, so a year reads 1448, not 1,448.
     */
    public static String formatNumber(int number, Context context) {
        // A new instance per call, because setGroupingUsed changes the format's own state.
        NumberFormat format = NumberFormat.getInstance(context.getResources().getConfiguration().locale);
        format.setGroupingUsed(false);
        return format.format(number);
    }

    /**
     * The month list: the 12 Hijri names first, then the 12 Gregorian names.
     */
    public static List<String> buildMonthItems(Context context, String[] gregorianMonthNames, String[] hijriMonthNames) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and addAll on
        // it would throw; Hijri names come first so indices match MonthListAdapter.getPosition.
        List<String> items = new ArrayList<>(Arrays.asList(hijriMonthNames));
        items.addAll(Arrays.asList(gregorianMonthNames));
        return items;
    }
}
