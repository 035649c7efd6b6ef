/*
 * Builds a month grid for one calendar in which each cell also carries the matching date in the
 * other calendar, shifted by a stored day offset. onCreate wires the views and starts
 * loadInBackground, which reads the month-list items off the main path and then posts showContent
 * through TaskRunner.runOnUiThread. showContent creates the grid adapter and the days list, shows
 * today's Hijri and Gregorian dates, and fills the current Hijri month through updateHeaders. The
 * prev/next buttons step month and year with wraparound and refill through fillHijriMonth or
 * fillGregorianMonth. The offset dialog saves a new offset in the background and reruns the same
 * load.
 */
package com.dalvonix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timerlib.BannerAdLifecycleObserver;

import calendar.CalendarDay;
import calendar.CalendarUtils;
import calendar.DayGridAdapter;
import calendar.MonthListAdapter;
import calendar.MonthNames;
import calendar.OffsetPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import common.AppSession;
import common.BaseActivity;
import common.ColorTools;
import common.LoadingDialog;
import common.TaskRunner;
import hijri.HijriCalendar;

/**
 * Screen showing one month as a day grid, either Hijri months with Gregorian dates alongside
 * (hijriMode) or the reverse, with prev/next navigation and a user day offset between the two
 * calendars.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView headerLabel;
    private TextView monthLabel;
    private TextView hijriDateLabel;
    private TextView gregorianDateLabel;
    private ImageView prevButton;
    private ImageView nextButton;

    private DayGridAdapter adapter;
    /**
     * Working list rebuilt by each fill method, which clears it, adds one cell per day, prepends
     * blank cells and copies it into the adapter; it is created in showContent, so no fill can run
     * before that.
     */
    private List days;
    private View monthHeaderView;
    private View dayHeaderView;
    private View monthGridView;
    private ExpandableHeightGridView dayGrid;
    private TextView yearLabel;
    /**
     * Displayed month, 0 to 11, and its year; they are Hijri values when hijriMode is set and
     * Gregorian otherwise, and onClick steps them.
     */
    public int month;
    public int year;
    /**
     * Month and day in the other calendar for the grid's day 1 (start) and for the days from the
     * 29th on (end), so for a month that reaches the 29th the end values come from its last day.
     */
    public int startMonth;
    public int endMonth;
    public int startDay;
    public int endDay;

    private String startMonthName;
    private String endMonthName;
    /**
     * Set at the start of each fill and cleared after the first day, so only day 1 decides
     * weekOffset.
     */
    private boolean needsOffset = true;
    private View loadingView;
    public MonthListAdapter monthAdapter;
    List monthItems;
    private RecyclerView monthRecycler;
    private TimeZone timeZone;
    /**
     * Number of blank cells placed before day 1, equal to day 1's column in a Monday-first week (0
     * to 6).
     */
    public static int weekOffset;
    static String[] gregorianMonthNames;
    static String[] hijriMonthNames;
    private int accentColor;
    public boolean hijriMode = true;
    private LoadingDialog offsetDialog;

    /**
     * The bar comes from the dialog's findViewById, which returns null when the layout lacks that
     * id, so null is skipped.
     */
    private static void hideProgress(ProgressBar progress) {
        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rereads both string arrays into the static fields on every call, then builds the month list
     * items from them.
     */
    private List loadMonthItems() {
        gregorianMonthNames = getResources().getStringArray(R.array.month_names);
        hijriMonthNames = getResources().getStringArray(R.array.day_names);
        monthItems = CalendarUtils.buildMonthItems(this, gregorianMonthNames, hijriMonthNames);
        return monthItems;
    }

    /**
     * Runs after loadMonthItems has filled monthItems and makes the hidden month and day sections
     * visible in place of the loading view.
     */
    private void showContent(final Callback callback) {
        setupMonthList();
        this.monthHeaderView.setVisibility(View.VISIBLE);
        this.dayHeaderView.setVisibility(View.VISIBLE);
        this.monthGridView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        setupMonthList();
        // set up gridview items
        this.days = new ArrayList();
        this.adapter = new DayGridAdapter(this, monthItems);

        this.dayGrid.setExpanded(true);
        this.dayGrid.setOnItemClickListener(this);
        this.dayGrid.setAdapter(this.adapter);
        // Both calendars read the current instant in the same zone, so the two date labels
        // describe the same moment.
        Calendar gregorianCalendar = Calendar.getInstance(timeZone);
        Calendar hijriCalendar = new HijriCalendar(timeZone, Locale.getDefault());

        String currentDate = CalendarUtils.formatNumber(hijriCalendar.get(Calendar.DAY_OF_MONTH), this) + " " + MonthNames.getHijriMonthName(this, hijriCalendar.get(Calendar.MONTH)) + " " + hijriCalendar.get(Calendar.YEAR);
        hijriDateLabel.setText(currentDate);
        currentDate = CalendarUtils.formatNumber(gregorianCalendar.get(Calendar.DAY_OF_MONTH), this) + " " + MonthNames.getGregorianMonthName(this, gregorianCalendar.get(Calendar.MONTH)) + " " + gregorianCalendar.get(Calendar.YEAR);
        gregorianDateLabel.setText(currentDate);
        // Must follow the adapter and days creation above, because updateHeaders fills the Hijri
        // month into them.
        updateHeaders(gregorianCalendar, hijriCalendar);
        // Null on the first load; after an offset change it hides the dialog's progress bar once
        // the grid has been rebuilt.
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Runs on the background task from loadInBackground; only resources are read here, and every
     * view change waits for the posted showContent.
     */
    private void loadContentAsync(final Callback callback) {
        loadMonthItems();

        TaskRunner.runOnUiThread(() -> showContent(callback));
    }

    /**
     * Scrolls the month list to the position monthAdapter reports for the displayed month, passing
     * !hijriMode as its calendar flag; any exception is dropped, leaving the list where it is.
     */
    private void scrollToToday() {
        try {
            monthRecycler.smoothScrollToPosition(monthAdapter.getPosition(month, !hijriMode));
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View viewClicked) {
        // update month options & selection
        if (viewClicked == nextButton) {
            // Wraparound example: month 11 plus one becomes 0 and year goes up by one, and the
            // year label shows the new year; prev does the reverse from 0 to 11.
            month++;
            if (month > 11) {
                month = 0;
                yearLabel.setText(CalendarUtils.formatNumber(++year, this));
            }
            if (hijriMode) {
                fillHijriMonth(month, year);
            } else {
                fillGregorianMonth(month, year);
            }
        } else if (viewClicked == prevButton) {
            month--;
            if (month < 0) {
                month = 11;
                yearLabel.setText(CalendarUtils.formatNumber(--year, this));
            }
            if (hijriMode) {
                fillHijriMonth(month, year);
            } else {
                fillGregorianMonth(month, year);
            }
        }
        try {
            // A failed refresh of the month list is ignored so navigation still completes.
            monthAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        // The scroll is posted 100 ms later so it runs after the refreshed list has had a chance
        // to lay out.
        monthRecycler.postDelayed(() -> scrollToToday(), 100);
    }

    /**
     * Fills the grid with Gregorian month (0 to 11) of the given year, pairing each day with its
     * offset-shifted Hijri date, and sets monthLabel to the Hijri months the grid spans.
     */
    public void fillGregorianMonth(int month, int year) {
        needsOffset = true;
        this.adapter.clear();
        this.days.clear();
        String yearText = CalendarUtils.formatNumber(year, this);
        headerLabel.setText(MonthNames.getGregorianMonthName(this, month) + " " + yearText);
        adapter.setGregorianMode(true);
        // The dialog limits this offset to -5 through 5; a positive value moves every Hijri date
        // later.
        int offset = OffsetPrefs.getOffset(this);
        Calendar cal = Calendar.getInstance(timeZone);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        int lastHijriYear = 0;

        // The loop stops when adding a day rolls into the next month, so a 30-day month yields
        // exactly 30 cells.
        while (month == cal.get(Calendar.MONTH)) {
            // Convert to Hijri date
            Calendar hijriCalendar = new HijriCalendar(timeZone, Locale.getDefault());
            hijriCalendar.setTimeInMillis(cal.getTimeInMillis());
            // With offset 1, a Gregorian day whose instant converts to Hijri day 10 is shown with
            // Hijri day 11.
            hijriCalendar.add(Calendar.DAY_OF_MONTH, offset); // Adjust for offset
            lastHijriYear = hijriCalendar.get(Calendar.YEAR);

            days.add(new CalendarDay(cal.get(Calendar.DAY_OF_MONTH), // Gregorian day
                    hijriCalendar.get(Calendar.DAY_OF_MONTH), // Hijri day
                    hijriCalendar.get(Calendar.MONTH), // Hijri month
                    month, // Gregorian month
                    hijriCalendar.get(Calendar.DAY_OF_WEEK), // Hijri day of week
                    lastHijriYear, // Hijri year
                    cal.get(Calendar.YEAR), // Gregorian year
                    false));

            if (needsOffset) {
                // Uses the Gregorian weekday of day 1, because Gregorian days are the cells laid
                // out here.
                weekOffset = mapDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
                needsOffset = false;
            }

            int hijriMonth = hijriCalendar.get(Calendar.MONTH);

            if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                startMonthName = MonthNames.getHijriMonthName(this, hijriMonth);
                startMonth = hijriMonth;
                startDay = hijriCalendar.get(Calendar.DAY_OF_MONTH);
            }

            if (cal.get(Calendar.DAY_OF_MONTH) >= 29) {
                endMonthName = MonthNames.getHijriMonthName(this, hijriMonth);
                endMonth = hijriMonth;
                endDay = hijriCalendar.get(Calendar.DAY_OF_MONTH);
            }

            cal.add(Calendar.DATE, 1);
        }

        // Built as start name, " - ", end name and the Hijri year of the month's last day, so a
        // month spanning two Hijri years shows the later one.
        String monthRangeLabel = startMonthName + " - " + endMonthName + " " + CalendarUtils.formatNumber(lastHijriYear, this);
        monthLabel.setText(monthRangeLabel);

        // add empty days for offset
        for (int i = 0; i < weekOffset; i++) {
            days.add(0, new CalendarDay(-1, -1, -1, -1, -1, -1, -1, false));
        }
        adapter.addAll(days);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the grid with Hijri month (0 to 11) of the given Hijri year, pairing each day with its
     * Gregorian date, and sets monthLabel to the Gregorian months the grid spans.
     */
    public void fillHijriMonth(int month, int year) {
        needsOffset = true;
        if (adapter != null) {
            adapter.clear();
        }
        days.clear();
        String yearText = CalendarUtils.formatNumber(year, this);
        headerLabel.setText(MonthNames.getHijriMonthName(this, month) + " " + yearText);
        adapter.setGregorianMode(false);
        int offset = OffsetPrefs.getOffset(this);
        // fill in days of this month
        HijriCalendar cal = new HijriCalendar(timeZone, Locale.getDefault());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        int lastGregYear = 0;

        // The loop ends when the Hijri calendar rolls into the next month, so the cell count
        // equals that month's length.
        while (month == cal.get(Calendar.MONTH)) {
            // Convert to Gregorian for display
            Calendar gregorianCalendar = Calendar.getInstance(timeZone);
            gregorianCalendar.setTimeInMillis(cal.getTimeInMillis());
            // Subtracting the offset is the reverse of the shift in fillGregorianMonth, so both
            // views pair the same two dates.
            gregorianCalendar.add(Calendar.DAY_OF_MONTH, -offset); // Adjust for offset

            int gregDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
            int gregMonth = gregorianCalendar.get(Calendar.MONTH);
            lastGregYear = gregorianCalendar.get(Calendar.YEAR);

            if (needsOffset) {
                // The Hijri weekday is moved back by the offset to match the Gregorian date in the
                // cell, wrapped into 1..7, e.g. SUNDAY 1 with offset 1 becomes SATURDAY 7.
                weekOffset = mapDayOfWeek(Math.floorMod(cal.get(Calendar.DAY_OF_WEEK) - offset - 1, 7) + 1);
                needsOffset = false;
            }

            if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                startMonthName = MonthNames.getGregorianMonthName(this, gregMonth);
                startMonth = gregMonth;
                startDay = gregDay;
            }

            if (cal.get(Calendar.DAY_OF_MONTH) >= 29) {
                endMonthName = MonthNames.getGregorianMonthName(this, gregMonth);
                endMonth = gregMonth;
                endDay = gregDay;
            }

            days.add(new CalendarDay(cal.get(Calendar.DAY_OF_MONTH), // Hijri day
                    gregDay, // Gregorian day
                    month, // Hijri month
                    gregMonth, // Gregorian month
                    cal.get(Calendar.DAY_OF_WEEK), // Hijri day of week
                    cal.get(Calendar.YEAR), // Hijri year
                    lastGregYear, // Gregorian year
                    true));

            cal.add(Calendar.DATE, 1);
        }

        // Same label pattern as the Gregorian view, with the Gregorian year taken from the month's
        // last day.
        String monthRangeLabel = startMonthName + " - " + endMonthName + " " + CalendarUtils.formatNumber(lastGregYear, this);
        monthLabel.setText(monthRangeLabel);

        // add empty days for offset
        for (int i = 0; i < weekOffset; i++) {
            days.add(0, new CalendarDay(-1, -1, -1, -1, -1, -1, -1, true));
        }
        adapter.addAll(days);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the dialog's progress bar and saves the new value in the background; the grid reloads
     * from saveOffset.
     */
    private void onOffsetChanged(final ProgressBar progressBar, ElegantNumberButton numberButton, int old, final int value) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Only the new value is passed on; the old value and the button are not needed to save.
        TaskRunner.runInBackground(() -> saveOffset(value, progressBar));
    }

    private void loadInBackground(final Callback callback) {
        TaskRunner.runInBackground(() -> loadContentAsync(callback));
    }

    /**
     * Builds a new adapter from freshly loaded month items on each call and attaches it with a
     * vertical linear layout.
     */
    private void setupMonthList() {
        monthAdapter = new MonthListAdapter(loadMonthItems(), this);
        monthRecycler = findViewById(R.id.monthRecycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(monthRecycler.getContext());
        monthRecycler.setLayoutManager(layoutManager);
        monthRecycler.setAdapter(monthAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once, so every calendar built in this screen uses the same zone.
        timeZone = TimeZone.getDefault();
        setContentView(R.layout.activity_calendar);

        accentColor = ContextCompat.getColor(this, R.color.accent_color);

        Intent mainIntent = getIntent();
        // An accentColor extra on the launching intent replaces the resource color for the system
        // bars.
        if (mainIntent != null)
            accentColor = mainIntent.getIntExtra("accentColor", accentColor);

        getWindow().setNavigationBarColor(accentColor);
        // The status bar uses the accent darkened by 0.05 so it stands slightly apart from the
        // navigation bar.
        int statusBarColor = ColorTools.darken(accentColor, 0.05f);
        getWindow().setStatusBarColor(statusBarColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clearing all system UI flags, including the light status bar flag that exists from M
            // onward, gives the colored bars their default icon style.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        final FrameLayout adContainerView = findViewById(R.id.adContainer);
        BannerAdLifecycleObserver.attach(this, adContainerView, false, -1);

        dayGrid = findViewById(R.id.dayGrid);
        monthGridView = findViewById(R.id.monthGrid);
        dayHeaderView = findViewById(R.id.dayHeader);
        monthHeaderView = findViewById(R.id.monthHeader);
        loadingView = findViewById(R.id.progressBar);
        headerLabel = findViewById(R.id.headerLabel);
        monthLabel = findViewById(R.id.monthLabel);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        yearLabel = findViewById(R.id.yearLabel);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        hijriDateLabel = findViewById(R.id.hijriDateLabel);
        gregorianDateLabel = findViewById(R.id.gregorianDateLabel);
        // The seven header cells take labels 0 to 6 in order, so the list needs at least seven
        // entries.
        List<String> labels = MonthNames.getWeekdayLabels();
        TextView dayView = findViewById(R.id.weekdayLabel0);
        dayView.setText(labels.get(0));
        dayView = findViewById(R.id.weekdayLabel1);
        dayView.setText(labels.get(1));
        dayView = findViewById(R.id.weekdayLabel2);
        dayView.setText(labels.get(2));
        dayView = findViewById(R.id.weekdayLabel3);
        dayView.setText(labels.get(3));
        dayView = findViewById(R.id.weekdayLabel4);
        dayView.setText(labels.get(4));
        dayView = findViewById(R.id.weekdayLabel5);
        dayView.setText(labels.get(5));
        dayView = findViewById(R.id.weekdayLabel6);
        dayView.setText(labels.get(6));
        putEvents();

        // No callback on the first load; nothing else waits for it.
        loadInBackground(null);
        AppSession.getInstance(this).register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        adapter.getItem(position);
    }

    private void putEvents() {
        View goBack = findViewById(R.id.backButton);
        goBack.setOnClickListener(this::goBack);
        AppCompatImageView offsetButton = findViewById(R.id.offsetButton);
        offsetButton.setOnClickListener(this::onOffsetClick);
    }

    private void goBack(View v) {
        onBackPressed();
    }

    private void onOffsetClick(View v) {
        toggleOffsetDialog();
    }

    /**
     * Tapping while the dialog is showing closes it; otherwise a new dialog is built and shown
     * each time.
     */
    private void toggleOffsetDialog() {
        ElegantNumberButton numberButton;

        try {
            if (offsetDialog != null && offsetDialog.isShowing()) {
                offsetDialog.dismiss();
                return;
            }
        } catch (Exception ignored) {
        }

        offsetDialog = new LoadingDialog(this, R.layout.dialog_offset);
        offsetDialog.setCancelable(true);
        offsetDialog.show();
        ProgressBar progress = offsetDialog.findViewById(R.id.progressBar);
        numberButton = offsetDialog.findViewById(R.id.numberButton);

        if (numberButton != null) {
            // The range is set before setNumber because setNumber clamps to the range currently
            // held.
            numberButton.setRange(-5, 5);
            numberButton.setNumber(String.valueOf(OffsetPrefs.getOffset(this)));
            numberButton.setOnValueChangeListener((view, oldValue, newValue) -> onOffsetChanged(progress, view, oldValue, newValue));
        }
    }

    // Column of a Calendar.DAY_OF_WEEK value in a week starting on Monday
    public int mapDayOfWeek(int dayOfWeek) {
        // SUNDAY gives 6 and TUESDAY through SATURDAY give 1 through 5; MONDAY and any other value
        // fall to the default 0.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dayOfWeek = 6;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 1;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 3;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 4;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 5;
                break;
            default:
                dayOfWeek = 0;
                break;
        }
        return dayOfWeek;
    }

    private void saveOffset(int offset, final ProgressBar progressBar) {
        // Once the offset is stored, the whole load reruns so the grid reflects it, and the
        // progress bar is hidden after showContent finishes.
        OffsetPrefs.setOffset(this, offset);
        loadInBackground(() -> hideProgress(progressBar));
    }

    public void updateHeaders(Calendar gregorianCalendar, Calendar hijriCalendar) {
        // Both views start from today's Hijri month, so after each load the grid shows the Hijri
        // view of the current month.
        month = hijriCalendar.get(Calendar.MONTH); // Use Hijri month
        year = hijriCalendar.get(Calendar.YEAR);  // Use Hijri year
        // fillHijriMonth below replaces this text with its Gregorian range label.
        monthLabel.setText(MonthNames.getGregorianMonthName(this, gregorianCalendar.get(Calendar.MONTH))); // Display Gregorian month name
        yearLabel.setText(CalendarUtils.formatNumber(year, this)); // Display Hijri year
        fillHijriMonth(month, year); // Fill days for the current Hijri month
    }

    /**
     * Run at the end of showContent, after the grid has been refilled.
     */
    private interface Callback {
        void onDone();
    }
}
