// Stand-in for the rolling-digits text view library, which no registry here serves: a TextView
// that shows the text it is given at once and keeps the animation settings without animating.
package com.yy.mobile.rollingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;

import java.util.ArrayList;
import java.util.List;

public class RollingTextView extends AppCompatTextView {
    private final List<CharSequence> charOrders = new ArrayList<>();
    private long animationDuration;
    private CharOrderStrategy charStrategy;
    private Interpolator animationInterpolator;

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setCharStrategy(CharOrderStrategy strategy) {
        charStrategy = strategy;
    }

    public void addCharOrder(CharSequence order) {
        charOrders.add(order);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animationInterpolator = interpolator;
    }
}
