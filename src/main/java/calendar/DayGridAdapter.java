/*
 * Binds CalendarDay cells to item_day views for the month grid. The caller sets gregorianMode
 * before the grid is drawn. It tells getView which of a cell's two day numbers is Gregorian, so
 * the cell can be compared with the current date.
 */
package calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvonix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Day grid cells: the browsed calendar's day large, the other calendar's day small, blanks empty
 * and today's cell marked.
 */
public class DayGridAdapter extends ArrayAdapter<CalendarDay> {
    private boolean gregorianMode;

    /**
     * Works on its own copy, so clear() leaves the caller's list alone.
     */
    @SuppressWarnings("unchecked")
    public DayGridAdapter(Context context, List items) {
        super(context, R.layout.item_day, new ArrayList<CalendarDay>(items));
    }

    public void setGregorianMode(boolean gregorianMode) {
        this.gregorianMode = gregorianMode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_day, parent, false);
        }
        CalendarDay day = getItem(position);
        TextView dayText = view.findViewById(R.id.dayText);
        TextView otherDayText = view.findViewById(R.id.otherDayText);
        // A blank cell is found by day alone; both texts are cleared so a recycled view drops its
        // old numbers.
        boolean blank = day.day == -1;
        dayText.setText(blank ? "" : CalendarUtils.formatNumber(day.day, getContext()));
        otherDayText.setText(blank ? "" : CalendarUtils.formatNumber(day.otherDay, getContext()));

        Calendar today = Calendar.getInstance();
        // In Gregorian mode day is the Gregorian number, otherwise otherDay is; e.g. a Hijri cell
        // with otherDay 14, gregorianMonth 2 and this year's gregorianYear is marked on 14 March.
        int gregorianDay = gregorianMode ? day.day : day.otherDay;
        boolean isToday = !blank && day.gregorianYear == today.get(Calendar.YEAR)
                && day.gregorianMonth == today.get(Calendar.MONTH)
                && gregorianDay == today.get(Calendar.DAY_OF_MONTH);
        // Both branches set the colour, so a recycled view that used to be today's cell loses its
        // mark.
        view.setBackgroundColor(isToday ? ContextCompat.getColor(getContext(), R.color.today_color) : Color.TRANSPARENT);
        return view;
    }
}
