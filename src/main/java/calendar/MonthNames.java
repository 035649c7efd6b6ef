/*
 * Looks up month names by zero-based index in string-array resources and builds the weekday header
 * labels.
 */
package calendar;

import android.content.Context;

import com.dalvonix.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class MonthNames {

    private MonthNames() {
    }

    public static String getHijriMonthName(Context context, int month) {
        return context.getResources().getStringArray(R.array.day_names)[month];
    }

    public static String getGregorianMonthName(Context context, int month) {
        return context.getResources().getStringArray(R.array.month_names)[month];
    }

    /**
     * Short weekday names of the default locale, Monday first, matching the grid's columns.
     */
    public static List<String> getWeekdayLabels() {
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        List<String> labels = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by Calendar constants, Sunday 1 to Saturday 7; (1 + i) %
            // 7 + 1 gives 2 (Monday) for i 0 and wraps to 1 (Sunday) for i 6.
            labels.add(names[(Calendar.MONDAY - 1 + i) % 7 + 1]);
        }
        return labels;
    }
}
