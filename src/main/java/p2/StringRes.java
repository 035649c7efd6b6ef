package p2;

import com.dalvonix.R;

public final class StringRes {
    public static final int invalidMax = R.string.invalid_max;
    public static final int tabFirst = R.string.tab_first;
    public static final int tabSecond = R.string.tab_second;
    public static final int tabThird = R.string.tab_third;
    public static final int tabFourth = R.string.tab_fourth;
}
