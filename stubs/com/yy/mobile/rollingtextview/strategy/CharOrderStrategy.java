// Stand-in for the rolling-digits library's animation strategy, which no registry here serves:
// it only holds the direction that the digits roll in.
package com.yy.mobile.rollingtextview.strategy;

public class CharOrderStrategy {
    public final boolean scrollUp;

    public CharOrderStrategy(boolean scrollUp) {
        this.scrollUp = scrollUp;
    }
}
