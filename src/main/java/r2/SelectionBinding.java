/*
 * Inflates activity_selection once and exposes its views as fields, so each id is looked up only
 * at creation.
 */
package r2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvonix.R;

/**
 * Views of the selection screen's layout.
 */
public final class SelectionBinding {
    private final View root;
    public final FrameLayout adContainer;
    public final ViewPager viewPager;
    public final View backButton;

    private SelectionBinding(View root) {
        this.root = root;
        adContainer = root.findViewById(R.id.adContainer);
        viewPager = root.findViewById(R.id.viewPager);
        backButton = root.findViewById(R.id.backButton);
    }

    /**
     * Inflated without a parent; the caller attaches getRoot(), for example with setContentView.
     */
    public static SelectionBinding inflate(LayoutInflater inflater) {
        return new SelectionBinding(inflater.inflate(R.layout.activity_selection, null, false));
    }

    public View getRoot() {
        return root;
    }
}
