package p2;

import com.dalvonix.R;

public final class FontRes {
    public static final int zikrFont = R.font.zikr_font;
    public static final int arabicFont = R.font.arabic_font;
    public static final int counterFont = R.font.counter_font;
}
