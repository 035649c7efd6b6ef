package p2;

import com.dalvonix.R;

public final class LayoutRes {
    public static final int activityZikr = R.layout.activity_zikr;
    public static final int dialogMax = R.layout.dialog_max;
    public static final int dialogReset = R.layout.dialog_reset;
    public static final int dialogSelection = R.layout.dialog_selection;
}
