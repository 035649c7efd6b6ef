package p2;

import com.dalvonix.R;

public final class DimenRes {
    public static final int zikrTextSize = R.dimen.zikr_text_size;
    public static final int arabicTextSize = R.dimen.arabic_text_size;
}
