/*
 * Colour arithmetic on packed ARGB ints.
 */
package common;

import android.graphics.Color;

public final class ColorTools {

    private ColorTools() {
    }

    /**
     * Each RGB channel times (1 - fraction); alpha is kept.
     */
    public static int darken(int color, float fraction) {
        float factor = 1 - fraction;
        // Fractional channels are truncated: fraction 0.5 turns a channel of 201 into 100.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }
}
