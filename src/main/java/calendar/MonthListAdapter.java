/*
 * Drives the month picker: rows 0-11 are Hijri months and rows 12-23 Gregorian ones. The
 * highlighted row is derived from the activity's month and hijriMode fields on every bind, not
 * stored here. A tap writes the new mode, year and month straight into the activity and asks it to
 * refill the grid. It then rebinds every row so the highlight follows.
 */
package calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvonix.CalendarActivity;
import com.dalvonix.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import hijri.HijriCalendar;

/**
 * The 12 Hijri month names then the 12 Gregorian ones; the shown month is in the accent colour and
 * a tap shows that month.
 */
public class MonthListAdapter extends RecyclerView.Adapter<MonthListAdapter.Holder> {
    private final List items;
    private final CalendarActivity activity;

    public MonthListAdapter(List items, CalendarActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    public int getPosition(int month, boolean gregorian) {
        // Maps a zero-based month to its row, e.g. Gregorian March (2) to 14 and Hijri month 1 to
        // 1.
        return gregorian ? 12 + month : month;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, parent, false);
        return new Holder((TextView) view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.label.setText((CharSequence) items.get(position));
        boolean shown = position == getPosition(activity.month, !activity.hijriMode);
        holder.label.setSelected(shown);
        holder.label.setTextColor(ContextCompat.getColor(activity, shown ? R.color.accent_color : R.color.text_color));
        // The position is read at click time, not when the row is bound, so a row that moved since
        // binding still reports where it is now.
        holder.label.setOnClickListener(v -> onMonthClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Switching calendars starts from today's year in the new one.
     */
    private void onMonthClick(int position) {
        boolean gregorian = position >= 12;
        // True when the tapped row belongs to the other calendar: hijriMode on with a Gregorian
        // row, or off with a Hijri row.
        if (activity.hijriMode == gregorian) {
            activity.hijriMode = !gregorian;
            // The year is reset to the current year of the target calendar, so a Hijri year never
            // reaches fillGregorianMonth or the reverse.
            Calendar today = gregorian ? Calendar.getInstance() : new HijriCalendar(TimeZone.getDefault(), Locale.getDefault());
            activity.year = today.get(Calendar.YEAR);
            TextView yearLabel = activity.findViewById(R.id.yearLabel);
            yearLabel.setText(CalendarUtils.formatNumber(activity.year, activity));
        }
        // Row 14 becomes month 2 and row 1 stays month 1.
        activity.month = position % 12;
        if (gregorian) {
            activity.fillGregorianMonth(activity.month, activity.year);
        } else {
            activity.fillHijriMonth(activity.month, activity.year);
        }
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
