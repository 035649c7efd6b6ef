/*
 * Stores the offset as one int in the default shared preferences.
 */
package calendar;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's day offset between the Hijri and Gregorian calendars.
 */
public final class OffsetPrefs {
    private static final String KEY = "dayOffset";

    private OffsetPrefs() {
    }

    public static int getOffset(Context context) {
        // Reads 0 until an offset is saved; apply updates the in-memory value at once and writes
        // to disk later.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }

    public static void setOffset(Context context, int offset) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, offset).apply();
    }
}
