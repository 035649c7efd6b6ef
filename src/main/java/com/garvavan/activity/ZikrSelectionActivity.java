/*
 * Lets the user pick a zikr from four pager tabs, then choose which of its texts to show and its
 * round size, and returns that choice to the caller. The pager opens on the tab that matches the
 * active zikr's type and records the shown page in selectedPage. showSelectionDialog takes a
 * ZikrInfo, merges in its stored choice and round size, and lets the user change them. On confirm
 * it saves the zikr and finishes with RESULT_OK, carrying the zikr in the "zikrInfo" extra. Back
 * presses go to the fourth tab first, and the screen closes only if that tab does not use them.
 */
package com.garvavan.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvonix.R;
import com.timerlib.BannerAdLifecycleObserver;
import com.garvavan.model.ZikrInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import m2.BaseActivity;
import m2.ColorUtils;
import m2.LoadingDialog;
import m2.ToastUtils;

import r2.SelectionBinding;

import s2.FirstTypeFragment;
import s2.FourthTypeFragment;
import s2.SecondTypeFragment;
import s2.ThirdTypeFragment;

import t2.TextInputStyler;

public class ZikrSelectionActivity extends BaseActivity {

    /**
     * Created once and returned by the adapter for every request; after a recreation the pager
     * reuses the restored fragments instead.
     */
    private final FirstTypeFragment firstTab = new FirstTypeFragment();
    private final SecondTypeFragment secondTab = new SecondTypeFragment();
    private final ThirdTypeFragment thirdTab = new ThirdTypeFragment();
    private final FourthTypeFragment fourthTab = new FourthTypeFragment();

    /**
     * Index of the last page selected in the pager; it stays 0 until a page change fires.
     */
    public int selectedPage;
    /**
     * Theme colour from the launching intent, falling back to the app accent; used for the bars,
     * the tab indicator and the dialog fields.
     */
    public int accentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View binding supplies the pager, the ad container and the back button.
        SelectionBinding binding = SelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        accentColor = ContextCompat.getColor(this, R.color.accent_color);
        Intent intent = getIntent();
        if (intent != null)
            accentColor = intent.getIntExtra("accentColor", accentColor);

        getWindow().setNavigationBarColor(accentColor);
        int statusBarColor = ColorUtils.shade(accentColor, 0.05f);
        getWindow().setStatusBarColor(statusBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        BannerAdLifecycleObserver.attach(this, binding.adContainer, false, accentColor);
        // The tabs below are built from this adapter's page titles.
        binding.viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // Give the TabLayout the ViewPager
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(accentColor);
        tabLayout.setupWithViewPager(binding.viewPager);
        // The listener is added before setCurrentItem below, so opening on a non-zero tab also
        // updates selectedPage.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 4 keeps all four pages attached while the user swipes between them.
        binding.viewPager.setOffscreenPageLimit(4);
        // Opens on the tab that matches the active zikr's type.
        binding.viewPager.setCurrentItem(ZikrInfo.getActive(this).type);
        binding.backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * The back button goes through onBackPressed so the fourth tab can take the press.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The fourth tab gets the first chance to consume back; the activity closes only when it
        // declines. After a recreation the pager shows the restored fragment, not the field's.
        FourthTypeFragment shownFourthTab = fourthTab;
        // The field instance is used only when the manager holds no fourth-tab fragment.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof FourthTypeFragment)
                shownFourthTab = (FourthTypeFragment) fragment;
        if (shownFourthTab.canHandleBack()) {
            shownFourthTab.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the options dialog for one zikr. The passed object takes the stored selection and
     * round size, so reopening the dialog shows the last saved choice. The dialog edits that same
     * object, which onSelectionConfirm then saves and returns.
     */
    public void showSelectionDialog(final ZikrInfo zikrInfo) {
        final ZikrInfo storedInfo = zikrInfo.get(this);
        zikrInfo.selectionIndex = storedInfo.selectionIndex;
        zikrInfo.max = storedInfo.max;
        LoadingDialog selectionDialog = new LoadingDialog(this, R.layout.dialog_selection, false);
        selectionDialog.setCancelable(true);
        selectionDialog.show();
        AppCompatImageView transliteration = selectionDialog.findViewById(R.id.transliterationCheck);
        AppCompatImageView arabic = selectionDialog.findViewById(R.id.arabicCheck);
        AppCompatImageView english = selectionDialog.findViewById(R.id.englishCheck);

        View.OnClickListener arabicClick = view -> selectArabic(zikrInfo, arabic, english, transliteration, view);
        View.OnClickListener englishClick = view -> selectEnglish(zikrInfo, english, arabic, transliteration, view);
        View.OnClickListener transliterationClick = view -> selectTransliteration(zikrInfo, transliteration, arabic, english, view);
        if (arabic != null) {
            // Arabic starts checked; the click below for the stored index moves the check to the
            // saved choice.
            arabic.setImageResource(R.drawable.radio_checked);
            arabic.setOnClickListener(arabicClick);
        }
        if (english != null)
            english.setOnClickListener(englishClick);
        if (transliteration != null)
            transliteration.setOnClickListener(transliterationClick);
        // performClick runs the matching select method, which sets both the index and the three
        // radio images.
        if (zikrInfo.selectionIndex == 0) {
            if (arabic != null)
                arabic.performClick();
        } else if (zikrInfo.selectionIndex == 1) {
            if (english != null)
                english.performClick();
        } else if (zikrInfo.selectionIndex == 2) {
            if (transliteration != null)
                transliteration.performClick();
        }

        // Both the row and its radio select an option; a row whose text is empty is hidden.
        View selectArabicButton = selectionDialog.findViewById(R.id.arabicOption);
        if (selectArabicButton != null) {
            selectArabicButton.setOnClickListener(arabicClick);
            if (zikrInfo.arabic == null || zikrInfo.arabic.isEmpty())
                selectArabicButton.setVisibility(View.GONE);
        }
        View selectTransliterationButton = selectionDialog.findViewById(R.id.transliterationOption);
        if (selectTransliterationButton != null) {
            selectTransliterationButton.setOnClickListener(transliterationClick);
            if (zikrInfo.transliteration == null || zikrInfo.transliteration.isEmpty())
                selectTransliterationButton.setVisibility(View.GONE);
        }
        View selectEnglishButton = selectionDialog.findViewById(R.id.englishOption);
        if (selectEnglishButton != null) {
            selectEnglishButton.setOnClickListener(englishClick);
            if (zikrInfo.english == null || zikrInfo.english.isEmpty())
                selectEnglishButton.setVisibility(View.GONE);
        }

        TextView arabicText = selectionDialog.findViewById(R.id.arabicText);
        if (arabicText != null)
            arabicText.setText(zikrInfo.arabic);
        TextView transliterationText = selectionDialog.findViewById(R.id.transliterationText);
        if (transliterationText != null)
            transliterationText.setText(zikrInfo.transliteration);
        TextView englishText = selectionDialog.findViewById(R.id.englishText);
        if (englishText != null)
            englishText.setText(zikrInfo.english);

        TextInputLayout textLayout = selectionDialog.findViewById(R.id.maxInputLayout);
        if (textLayout != null) {
            textLayout.setBoxStrokeColor(accentColor);
            textLayout.setHintTextColor(ColorStateList.valueOf(accentColor));
        }
        // The input is valid only while the text parses to a positive int; a non-null field starts
        // valid because it is pre-filled.
        AtomicBoolean valid = new AtomicBoolean(false);
        AtomicInteger max = new AtomicInteger(33);
        TextInputEditText maxInput = selectionDialog.findViewById(R.id.maxInput);
        if (maxInput != null) {
            TextInputStyler.applyAccent(maxInput, accentColor);
            // A stored size of 0 or less is replaced by 33 on the zikr object itself.
            if (zikrInfo.max <= 0)
                zikrInfo.max = 33;
            max.set(zikrInfo.max);
            maxInput.setText(String.valueOf(zikrInfo.max));
            valid.set(true);
            maxInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty or non-numeric text and values beyond int range throw and mark the
                        // input invalid. For example, "-5" is refused and "99" stores 99.
                        int value = Integer.parseInt(s.toString());
                        if (value <= 0)
                            valid.set(false);
                        else {
                            max.set(value);
                            valid.set(true);
                        }
                    } catch (Exception e) {
                        valid.set(false);
                    }
                }
            });
        }
        AppCompatButton cancelButton = selectionDialog.findViewById(R.id.cancelButton);
        if (cancelButton != null)
            cancelButton.setOnClickListener(v -> dismissDialog(selectionDialog, v));
        AppCompatButton confirmButton = selectionDialog.findViewById(R.id.confirmButton);
        if (confirmButton != null)
            confirmButton.setOnClickListener(v -> onSelectionConfirm(valid, zikrInfo, max, selectionDialog, v));
    }

    /**
     * Marks Arabic as the choice (index 0) and updates the three radios, skipping any image view
     * the layout lacks; ZikrActivity keeps only the text that matches this index.
     */
    private static void selectArabic(ZikrInfo zikrInfo, AppCompatImageView arabic, AppCompatImageView english, AppCompatImageView transliteration, View view) {
        zikrInfo.selectionIndex = 0;
        if (arabic != null)
            arabic.setImageResource(R.drawable.radio_checked);
        if (english != null)
            english.setImageResource(R.drawable.radio_unchecked);
        if (transliteration != null)
            transliteration.setImageResource(R.drawable.radio_unchecked);
    }

    /**
     * Marks English as the choice (index 1) and updates the three radios, skipping any missing
     * image view.
     */
    private static void selectEnglish(ZikrInfo zikrInfo, AppCompatImageView english, AppCompatImageView arabic, AppCompatImageView transliteration, View view) {
        zikrInfo.selectionIndex = 1;
        if (english != null)
            english.setImageResource(R.drawable.radio_checked);
        if (arabic != null)
            arabic.setImageResource(R.drawable.radio_unchecked);
        if (transliteration != null)
            transliteration.setImageResource(R.drawable.radio_unchecked);
    }

    /**
     * Marks transliteration as the choice (index 2) and updates the three radios, skipping any
     * missing image view.
     */
    private static void selectTransliteration(ZikrInfo zikrInfo, AppCompatImageView transliteration, AppCompatImageView arabic, AppCompatImageView english, View view) {
        zikrInfo.selectionIndex = 2;
        if (transliteration != null)
            transliteration.setImageResource(R.drawable.radio_checked);
        if (arabic != null)
            arabic.setImageResource(R.drawable.radio_unchecked);
        if (english != null)
            english.setImageResource(R.drawable.radio_unchecked);
    }

    private static void dismissDialog(LoadingDialog selectionDialog, View v) {
        selectionDialog.dismiss();
    }

    /**
     * While the round size is invalid it shows a toast and keeps the dialog open. Otherwise it
     * stores the size, saves the zikr and hands it back as a Parcelable extra before closing the
     * screen.
     */
    private void onSelectionConfirm(AtomicBoolean valid, ZikrInfo zikrInfo, AtomicInteger max, LoadingDialog selectionDialog, View v) {
        if (!valid.get()) {
            ToastUtils.show(ZikrSelectionActivity.this, R.string.invalid_max);
            return;
        }
        zikrInfo.max = max.get();
        zikrInfo.save(ZikrSelectionActivity.this);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("zikrInfo", zikrInfo);
        setResult(RESULT_OK, resultIntent);
        // finish() only asks for the screen to close, so the dialog is still dismissed on the next
        // line.
        finish();
        selectionDialog.dismiss();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position always returns the same fragment instance; positions outside 0 to 3
            // fall back to the first tab.
            switch (position) {
                case 0:
                    return firstTab;
                case 1:
                    return secondTab;
                case 2:
                    return thirdTab;
                case 3:
                    return fourthTab;
                default:
                    return firstTab;
            }
        }

        @Override
        public int getCount() {
            // Must match the four cases in getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles for the four tabs; any other position gets the first tab's title.
            switch (position) {
                case 0:
                    return getString(R.string.tab_first);
                case 1:
                    return getString(R.string.tab_second);
                case 2:
                    return getString(R.string.tab_third);
                case 3:
                    return getString(R.string.tab_fourth);
            }
            return getString(R.string.tab_first);
        }
    }
}
