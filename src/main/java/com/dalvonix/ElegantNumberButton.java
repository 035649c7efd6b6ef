/*
 * A stepper view that shows an integer between a minimum and a maximum, with a plus sign on
 * positive values, and reports changes made by its decrement and increment buttons. Each button
 * reads the displayed text, adds or subtracts one, and passes the result through setNumber, which
 * clamps it and updates the label. A change listener is called only for button presses that
 * actually change the value, so calls to setNumber from code stay silent.
 */
package com.dalvonix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ElegantNumberButton extends RelativeLayout {
    LinearLayout buttonLayout;
    private OnValueChangeListener changeListener;
    /**
     * Value held before the most recent setNumber; notifyChange compares it with number.
     */
    private int previousValue;

    private TextView valueLabel;

    private int number;

    private int minValue;
    private int maxValue;
    private final Context context;

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int old, int newValue);
    }

    public interface ButtonClickListener {
    }

    public void setOnClickListener(ButtonClickListener l) {
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void onIncrementClick(View v) {
        // Integer.parseInt accepts the leading plus sign shown on positive values, so "+3" becomes
        // 4 here.
        String newValue = String.valueOf(Integer.parseInt(valueLabel.getText().toString()) + 1);
        updateNumber(newValue, true);
    }

    private void onDecrementClick(View v) {
        String newValue = String.valueOf(Integer.parseInt(valueLabel.getText().toString()) - 1);
        updateNumber(newValue, true);
    }

    private void init() {
        inflate(context, R.layout.elegant_number_button, this);
        Button decrementButton = findViewById(R.id.decrementButton);
        Button incrementButton = findViewById(R.id.incrementButton);
        valueLabel = findViewById(R.id.valueLabel);
        buttonLayout = findViewById(R.id.buttonLayout);
        String valueLabelText;
        // setRange has not yet run at this point, so minValue is still 0 and the label starts at
        // "0".
        if (minValue > 0)
            valueLabelText = "+" + minValue;
        else
            valueLabelText = String.valueOf(minValue);
        valueLabel.setText(valueLabelText);
        previousValue = minValue;
        number = minValue;

        decrementButton.setOnClickListener(this::onDecrementClick);
        incrementButton.setOnClickListener(this::onIncrementClick);
    }

    private void notifyChange(View view) {
        // A press at a limit is clamped back to the same value and reports nothing: at +5 with a
        // maximum of 5, increment leaves 5 and no call is made.
        if (changeListener != null && previousValue != number) {
            changeListener.onValueChange(this, previousValue, number);
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.changeListener = listener;
    }

    public void updateNumber(String value, boolean fromOnClick) {
        setNumber(value);
        if (fromOnClick) {
            notifyChange(this);
        }
    }

    public String getNumber() {
        return String.valueOf(number);
    }

    /**
     * Must be called before setNumber; without it both limits stay 0 and every value is clamped to
     * 0.
     */
    public void setRange(Integer min, Integer max) {
        minValue = min;
        maxValue = max;
    }

    public void setNumber(String value) {
        previousValue = this.number;
        number = Integer.parseInt(value);
        // Clamping example with range -5 to 5: "7" becomes 5 and is shown as "+5", and "-9"
        // becomes -5.
        if (number > maxValue) {
            number = maxValue;
        }
        if (number < minValue) {
            number = minValue;
        }
        String displayedText;
        if (number > 0) {
            displayedText = "+" + number;
        } else {
            displayedText = String.valueOf(number);
        }
        valueLabel.setText(displayedText);
    }
}
