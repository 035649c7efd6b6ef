/*
 * Keeps the counter numbers next to their views: setCount and setMax also write the formatted
 * value to their view, while total and rounds are only stored.
 */
package t2;

import android.widget.TextView;

import com.yy.mobile.rollingtextview.RollingTextView;

import java.text.NumberFormat;

/**
 * The live numbers of the counter screen: count within the round, total, max and rounds.
 */
public class ZikrCounter {
    private final RollingTextView countView;
    private final TextView maxLabel;
    private final NumberFormat format;
    public int total;
    private int count;
    private int max;
    private int rounds;

    public ZikrCounter(RollingTextView countView, TextView maxLabel, NumberFormat format) {
        this.countView = countView;
        this.maxLabel = maxLabel;
        this.format = format;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        countView.setText(format.format(count));
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        maxLabel.setText(format.format(max));
    }

    public int getRounds() {
        return rounds;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    public void completeRound() {
        // Only increments rounds; count and its view are left for the caller to reset.
        rounds++;
    }
}
