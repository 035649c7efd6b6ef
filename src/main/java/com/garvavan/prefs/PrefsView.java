/*
 * Builds one equal-width TextView per entry in the constructor and keeps no chosen value of its
 * own. The accessor both reads and writes the value. mark recolours every choice after the
 * accessor, the colour or the value changes.
 */
package com.garvavan.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvonix.R;

/**
 * A row of choices from android:entries with the integer values of android:entryValues (an
 * integer-array); the choice equal to the accessor's value shows in the active colour.
 */
public class PrefsView extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.entries, android.R.attr.entryValues};
    private final int[] values;
    private int activeColor;
    private ValueAccessor accessor;

    public interface ValueAccessor {
        Object getValue();

        void setValue(Object value);
    }

    public PrefsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence[] entries = a.getTextArray(0);
        // entryValues must name an integer array at least as long as entries, since values[i] is
        // read for every entry.
        values = getResources().getIntArray(a.getResourceId(1, 0));
        a.recycle();
        for (int i = 0; i < entries.length; i++) {
            TextView choice = new TextView(context);
            choice.setText(entries[i]);
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(0, 24, 0, 24);
            // Boxed here so the click hands an Integer to the accessor.
            final Integer value = values[i];
            choice.setOnClickListener(v -> choose(value));
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        mark();
    }

    public void setPrefFunctions(ValueAccessor accessor) {
        this.accessor = accessor;
        mark();
    }

    private void choose(Integer value) {
        // Taps before setPrefFunctions are ignored.
        if (accessor != null) {
            accessor.setValue(value);
            mark();
        }
    }

    private void mark() {
        Object current = accessor == null ? null : accessor.getValue();
        int inactive = ContextCompat.getColor(getContext(), R.color.text_color);
        for (int i = 0; i < getChildCount(); i++) {
            // A choice is active only when the accessor returns an Integer of that value; a Long
            // or String of the same number stays inactive. activeColor is 0 until setActiveColor
            // is called.
            boolean active = Integer.valueOf(values[i]).equals(current);
            ((TextView) getChildAt(i)).setTextColor(active ? activeColor : inactive);
        }
    }
}
