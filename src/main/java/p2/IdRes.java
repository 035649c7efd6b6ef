package p2;

import com.dalvonix.R;

public final class IdRes {
    public static final int adContainer = R.id.adContainer;
    public static final int backButton = R.id.backButton;
    public static final int tabs = R.id.tabs;
    public static final int countText = R.id.countText;
    public static final int maxLabel = R.id.maxLabel;
    public static final int maxText = R.id.maxText;
    public static final int roundCountText = R.id.roundCountText;
    public static final int totalCountText = R.id.totalCountText;
    public static final int vibratePrefs = R.id.vibratePrefs;
    public static final int soundIcon = R.id.soundIcon;
    public static final int countButton = R.id.countButton;
    public static final int countSection = R.id.countSection;
    public static final int resetButton = R.id.resetButton;
    public static final int selectButton = R.id.selectButton;
    public static final int zikrText = R.id.zikrText;
    public static final int resetConfirm = R.id.resetConfirm;
    public static final int cancelButton = R.id.cancelButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int maxInputLayout = R.id.maxInputLayout;
    public static final int maxInput = R.id.maxInput;
    public static final int arabicOption = R.id.arabicOption;
    public static final int arabicCheck = R.id.arabicCheck;
    public static final int arabicText = R.id.arabicText;
    public static final int englishOption = R.id.englishOption;
    public static final int englishCheck = R.id.englishCheck;
    public static final int englishText = R.id.englishText;
    public static final int transliterationOption = R.id.transliterationOption;
    public static final int transliterationCheck = R.id.transliterationCheck;
    public static final int transliterationText = R.id.transliterationText;
}
