package p2;

import com.dalvonix.R;

public final class DrawableRes {
    public static final int radioChecked = R.drawable.radio_checked;
    public static final int radioUnchecked = R.drawable.radio_unchecked;
}
