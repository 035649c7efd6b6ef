/*
 * Delegates to ColorTools.darken; shade(c, 0.2f) keeps 80% of each channel.
 */
package m2;

import common.ColorTools;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int shade(int color, float fraction) {
        return ColorTools.darken(color, fraction);
    }
}
