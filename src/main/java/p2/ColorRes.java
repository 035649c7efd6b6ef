package p2;

import com.dalvonix.R;

public final class ColorRes {
    public static final int accent = R.color.accent_color;
}
