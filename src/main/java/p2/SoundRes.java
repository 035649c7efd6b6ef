package p2;

import com.dalvonix.R;

public final class SoundRes {
    public static final int countClick = R.raw.count_click;
}
