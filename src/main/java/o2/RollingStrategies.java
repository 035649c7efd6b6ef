/*
 * Turns a direction into a CharOrderStrategy, passing true for SCROLL_UP and false only for null.
 */
package o2;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;

public final class RollingStrategies {

    private RollingStrategies() {
    }

    public static CharOrderStrategy forDirection(RollingDirection direction) {
        return new CharOrderStrategy(direction == RollingDirection.SCROLL_UP);
    }
}
