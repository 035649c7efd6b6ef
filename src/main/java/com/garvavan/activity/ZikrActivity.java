/*
 * Runs the tap counter for the active zikr: each accepted tap on the count area goes through
 * increment, which advances the ZikrCounter, closes a round when the count reaches the round size,
 * clicks and buzzes according to the stored preferences, then writes the numbers back into
 * zikrInfo and saves it. zikrInfo and zikrCounter hold the same four numbers (count, rounds, max,
 * total). showZikr and refreshCounters copy zikrInfo into the counter, while increment copies the
 * counter back and onMaxConfirm reads the total from it. Two dialogs change the round size or
 * clear the numbers. A second screen picks another zikr, and its result arrives through
 * selectionLauncher and replaces zikrInfo. onCreate must create the views and the counter before
 * showZikr loads the active zikr into them.
 */
package com.garvavan.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvonix.R;
import com.timerlib.BannerAdLifecycleObserver;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.garvavan.model.ZikrInfo;
import com.garvavan.prefs.PrefsView;

import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import f2.SoundPlayer;

import m2.BaseActivity;
import m2.ColorUtils;
import m2.LoadingDialog;
import m2.ToastUtils;

import o2.RollingDirection;
import o2.RollingStrategies;

import t2.TextInputStyler;
import t2.ZikrCounter;

/**
 * Counter screen for the active zikr. ZikrCounter holds the live numbers, and every change is
 * copied back into zikrInfo and saved.
 */
public class ZikrActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Shows one of the zikr's texts; it is scrollable and is put back at its first line whenever a
     * zikr is shown.
     */
    private TextView zikrTextView;
    /**
     * Locale-aware formatter for every number put on screen; it is created in onCreate before any
     * number view is filled.
     */
    NumberFormat numberFormat;
    /**
     * Theme colour, taken from the launching intent when present; it is passed on to the selection
     * screen and used for the bars, icons and dialog fields.
     */
    int accentColor;
    /**
     * Active zikr as loaded at start or as returned by the selection screen; this is the object
     * that gets saved.
     */
    private ZikrInfo zikrInfo;
    /**
     * Live count, rounds, round size and total; built in onCreate around the count view and the
     * round-size label.
     */
    private ZikrCounter zikrCounter;
    private RollingTextView roundCount;
    private RollingTextView totalCount;
    /**
     * Mirrors the stored "sound12" preference; playSound checks it on every accepted tap.
     */
    private boolean soundOn;
    private Vibrator vibrator;
    /**
     * Stored "zikrvibrate2" value: -1 turns off all vibration, 0 buzzes on every tap and plays a
     * pattern at each round end, and any other value plays only the round-end pattern.
     */
    private int vibrateMode;
    /**
     * Tap gate: it is false for 200 ms after an accepted tap, so taps inside that window are
     * dropped.
     */
    private boolean noPress = true;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started; results go to onSelectionResult.
     */
    ActivityResultLauncher<Intent> selectionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            r -> onSelectionResult(r)
    );

    /**
     * Shows the round size; refreshMaxAndRounds sets it from the counter.
     */
    private TextView maxTextView;

    /**
     * Handles one tap. Example with max 33: at count 32 a tap makes the count 33, which equals
     * max, so completeRound runs, the round-end pattern plays unless vibration is off, and the
     * count goes back to 0. At count 5 the count becomes 6 and, in mode 0, a 60 ms buzz plays.
     */
    private void increment() {
        if (noPress) {
            playSound();
            noPress = false;
            // Reopens the gate on the main thread 200 ms later.
            new Handler().postDelayed(() -> noPress = true, 200);
            zikrCounter.setCount(zikrCounter.getCount() + 1);
            zikrCounter.setTotal(zikrCounter.getTotal() + 1);
            if (zikrCounter.getCount() == zikrCounter.getMax()) {
                zikrCounter.completeRound();
                if (vibrateMode != -1)
                    vibrator.vibrate(new long[]{0, 100, 100, 100, 100, 200}, -1);
                // The count restarts within the same round size, while the total keeps growing.
                zikrCounter.setCount(0);
            } else {
                if (vibrateMode == 0)
                    vibrator.vibrate(60);
            }
            totalCount.setText(numberFormat.format(zikrCounter.getTotal()));
            // Copied into zikrInfo and saved on every accepted tap, so a process kill loses at most
            // the tap in flight.
            zikrInfo.total = zikrCounter.getTotal();
            zikrInfo.count = zikrCounter.getCount();
            zikrInfo.rounds = zikrCounter.getRounds();
            zikrInfo.max = zikrCounter.getMax();
            zikrInfo.save(this);
            // Rounds are read back from the counter here, so the change completeRound made is what
            // gets shown.
            refreshMaxAndRounds();
        }
    }

    /**
     * Applies the zikr picked on the selection screen. Only RESULT_OK with data replaces zikrInfo;
     * any other result leaves everything as it was.
     */
    private void onSelectionResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        if (resultCode == RESULT_OK) {
            if (data != null) {
                zikrInfo = data.getParcelableExtra("zikrInfo");
                // Clears every text except the chosen one so that showZikr, which prefers
                // transliteration, then Arabic, then English, displays the choice: index 0 keeps
                // Arabic, 1 keeps English and 2 keeps transliteration.
                if (zikrInfo.selectionIndex == 0) {
                    zikrInfo.transliteration = null;
                    zikrInfo.english = null;
                } else if (zikrInfo.selectionIndex == 1) {
                    zikrInfo.transliteration = null;
                    zikrInfo.arabic = null;
                } else if (zikrInfo.selectionIndex == 2) {
                    zikrInfo.arabic = null;
                    zikrInfo.english = null;
                }
                // Saved as the active zikr so the next getActive call returns this choice.
                ZikrInfo.saveActive(this, zikrInfo);
                showZikr(zikrInfo);
                refreshCounters();
            }
        }
    }

    private void onMaxClick(View view) {
        showMaxDialog();
    }

    /**
     * Flips the stored sound preference, whose default is on, and tints the icon: accent colour
     * when on, grey when off.
     */
    private void onSoundToggle(AppCompatImageView soundIcon, View view) {
        boolean soundEnabled = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound12", true);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sound12", soundEnabled).apply();
        soundOn = soundEnabled;
        if (soundEnabled) {
            soundIcon.setColorFilter(accentColor);
        } else {
            soundIcon.setColorFilter(ContextCompat.getColor(ZikrActivity.this, android.R.color.darker_gray));
        }
    }

    private void onCountClick(View countButton) {
        increment();
    }

    /**
     * Forwards a tap anywhere on the count section to the count button, so both reach increment
     * through the same gate.
     */
    private static void clickView(View countButton, View countSection) {
        countButton.callOnClick();
    }

    /**
     * Copies touch down and up on the section onto the count button's pressed state, so the
     * button's pressed look follows the finger. Returning false lets the section's click listener
     * still receive the tap.
     */
    private static boolean onPressTouch(View countButton, View countSection, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN)
            countButton.setPressed(true);
        else if (e.getAction() == MotionEvent.ACTION_UP)
            countButton.setPressed(false);
        return false;
    }

    private void onResetClick(View view) {
        showResetDialog();
    }

    /**
     * Starts the selection screen through selectionLauncher and hands it the accent colour so both
     * screens match.
     */
    private void openSelection(View view) {
        Intent selectionIntent = new Intent(ZikrActivity.this, ZikrSelectionActivity.class);
        selectionIntent.putExtra("accentColor", accentColor);
        selectionLauncher.launch(selectionIntent);
        overridePendingTransition(R.anim.enter_transition, R.anim.exit_transition);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Posted from showZikr so that a newly shown text starts at its first line.
     */
    private void scrollToTop() {
        zikrTextView.scrollTo(0, 0);
    }

    /**
     * Clears total, count and rounds but keeps the round size. Saves the zikr both as its own
     * record and as the active one, then reloads the counter and the views.
     */
    private void onResetConfirm(LoadingDialog resetDialog, View v) {
        zikrInfo.total = 0;
        zikrInfo.count = 0;
        zikrInfo.rounds = 0;
        zikrInfo.save(ZikrActivity.this);
        ZikrInfo.saveActive(ZikrActivity.this, zikrInfo);
        refreshCounters();
        resetDialog.dismiss();
    }

    private static void dismissResetDialog(LoadingDialog resetDialog, View v) {
        resetDialog.dismiss();
    }

    private static void dismissMaxDialog(LoadingDialog maxDialog, View v) {
        maxDialog.dismiss();
    }

    /**
     * Applies a new round size and splits the existing total again. While the field holds no
     * positive number it only shows a toast and keeps the dialog open.
     */
    private void onMaxConfirm(AtomicBoolean valid, AtomicInteger max, LoadingDialog maxDialog, View v) {
        if (!valid.get()) {
            ToastUtils.show(ZikrActivity.this, R.string.invalid_max);
            return;
        }
        zikrInfo.max = max.intValue();
        // Split the running total into full rounds and the count within the current round
        zikrInfo.total = zikrCounter.total;
        // Example: a total of 100 with a new max of 33 gives rounds 3 and count 1; max is at least
        // 1 here, so the division is defined.
        zikrInfo.rounds = zikrInfo.total / zikrInfo.max;
        zikrInfo.count = zikrInfo.total - (zikrInfo.rounds * zikrInfo.max);
        zikrInfo.save(ZikrActivity.this);

        ZikrInfo.saveActive(ZikrActivity.this, zikrInfo);
        refreshCounters();
        maxDialog.dismiss();
    }

    /**
     * Plays the click only while sound is on.
     */
    private void playSound() {
        if (soundOn) {
            SoundPlayer.getInstance().withSound(R.raw.count_click).play(ZikrActivity.this);
        }
    }

    /**
     * Picks the text to show and its font and size, then loads its numbers into the counter.
     * Arabic uses its own font and dimension; the other two share the zikr defaults.
     */
    private void showZikr(ZikrInfo zikrInfo) {
        float fontSize = getResources().getDimension(R.dimen.zikr_text_size);
        Typeface textTypeFace = ResourcesCompat.getFont(this, R.font.zikr_font);
        // Transliteration wins when present, then Arabic, then English. If all three are empty the
        // old text stays, but the default font and size are still applied.
        if (zikrInfo.transliteration == null || zikrInfo.transliteration.isEmpty()) {
            if (zikrInfo.arabic == null || zikrInfo.arabic.isEmpty()) {
                if (zikrInfo.english != null && !zikrInfo.english.isEmpty()) {
                    zikrTextView.setText(zikrInfo.english);
                }
            } else {
                fontSize = getResources().getDimension(R.dimen.arabic_text_size);
                textTypeFace = ResourcesCompat.getFont(this, R.font.arabic_font);
                zikrTextView.setText(zikrInfo.arabic);
            }
        } else {
            zikrTextView.setText(zikrInfo.transliteration);
        }
        zikrTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        zikrTextView.setTypeface(textTypeFace);

        // Posted so the scroll runs after the current pass, once the new text is in place.
        zikrTextView.post(this::scrollToTop);
        // Loads the zikr's saved numbers into the counter and the three number views.
        zikrCounter.setCount(zikrInfo.count);
        zikrCounter.setRounds(zikrInfo.rounds);
        zikrCounter.setMax(zikrInfo.max);
        zikrCounter.setTotal(zikrInfo.total);
        totalCount.setText(numberFormat.format(zikrInfo.total));
        maxTextView.setText(numberFormat.format(zikrInfo.max));
        roundCount.setText(numberFormat.format(zikrInfo.rounds));


    }

    /**
     * Asks before clearing the numbers; each button is wired only if the dialog layout contains
     * it.
     */
    private void showResetDialog() {
        LoadingDialog resetDialog = new LoadingDialog(this, R.layout.dialog_reset);
        resetDialog.setCancelable(true);
        resetDialog.show();

        AppCompatButton resetConfirm = resetDialog.findViewById(R.id.resetConfirm);
        if (resetConfirm != null)
            resetConfirm.setOnClickListener(v -> onResetConfirm(resetDialog, v));
        AppCompatButton resetCancel = resetDialog.findViewById(R.id.cancelButton);
        if (resetCancel != null)
            resetCancel.setOnClickListener(v -> dismissResetDialog(resetDialog, v));
    }

    /**
     * Redraws the round size and rounds from the counter, not from zikrInfo.
     */
    private void refreshMaxAndRounds() {
        maxTextView.setText(numberFormat.format(zikrCounter.getMax()));
        roundCount.setText(numberFormat.format(zikrCounter.getRounds()));
    }

    /**
     * Pushes zikrInfo's four numbers into the counter and redraws all number views.
     */
    private void refreshCounters() {
        zikrCounter.setCount(zikrInfo.count);
        zikrCounter.setMax(zikrInfo.max);
        zikrCounter.setRounds(zikrInfo.rounds);
        zikrCounter.setTotal(zikrInfo.total);
        totalCount.setText(numberFormat.format(zikrInfo.total));
        refreshMaxAndRounds();
    }

    /**
     * Asks for a new round size. The atomic holders give the text watcher and the confirm click
     * shared, mutable state that both lambdas can capture.
     */
    private void showMaxDialog() {
        LoadingDialog maxDialog = new LoadingDialog(this, R.layout.dialog_max);
        maxDialog.setCancelable(true);
        maxDialog.show();
        TextInputLayout textLayout = maxDialog.findViewById(R.id.maxInputLayout);
        if (textLayout != null) {
            textLayout.setBoxStrokeColor(accentColor);
            textLayout.setHintTextColor(ColorStateList.valueOf(accentColor));
        }

        AtomicBoolean valid = new AtomicBoolean(false);
        // 33 is kept when the stored round size is 0 or less.
        AtomicInteger max = new AtomicInteger(33);

        TextInputEditText maxInput = maxDialog.findViewById(R.id.maxInput);
        if (maxInput != null) {
            TextInputStyler.applyAccent(maxInput, accentColor);
            if (zikrInfo.max > 0)
                max.set(zikrInfo.max);
            maxInput.setText(String.valueOf(zikrInfo.max));
            // The field starts filled with the current value, so the input counts as valid until
            // it is edited.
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
                        // Empty text, letters or a value beyond int range throw, and 0 or a
                        // negative is refused; all of these mark the input invalid. For example,
                        // "100" stores 100 and turns valid on.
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
        AppCompatButton cancelMax = maxDialog.findViewById(R.id.cancelButton);
        if (cancelMax != null)
            cancelMax.setOnClickListener(v -> dismissMaxDialog(maxDialog, v));
        AppCompatButton confirmMax = maxDialog.findViewById(R.id.confirmButton);
        if (confirmMax != null)
            confirmMax.setOnClickListener(v -> onMaxConfirm(valid, max, maxDialog, v));
    }

    /**
     * Builds the screen: colours, ad banner, the three rolling number views, the vibration and
     * sound controls and the tap targets, then loads the active zikr.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zikr);
        numberFormat = NumberFormat.getInstance(getResources().getConfiguration().locale);

        accentColor = ContextCompat.getColor(this, R.color.accent_color);
        Intent intent = getIntent();
        if (intent != null)
            accentColor = intent.getIntExtra("accentColor", accentColor);

        getWindow().setNavigationBarColor(accentColor);
        // The status bar uses the accent colour shaded by 0.05 through ColorUtils.
        int statusBarColor = ColorUtils.shade(accentColor, 0.05f);
        getWindow().setStatusBarColor(statusBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears all system UI visibility flags on API 23 and later.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        BannerAdLifecycleObserver.attach(this, findViewById(R.id.adContainer), false, accentColor);

        final RollingTextView countView = findViewById(R.id.countText);

        // No roll animation while the first values load; it is switched on at the end of onCreate.
        countView.setAnimationDuration(0);
        final String digits = "0123456789";
        countView.setCharStrategy(RollingStrategies.forDirection(RollingDirection.SCROLL_UP));
        // Digits roll through this character order.
        countView.addCharOrder(digits);
        countView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
        Typeface counterTypeface = ResourcesCompat.getFont(this, R.font.counter_font);
        countView.setTypeface(counterTypeface);

        TextView maxText = findViewById(R.id.maxLabel);
        maxText.setOnClickListener(this::onMaxClick);
        // The counter must exist before showZikr fills it below.
        zikrCounter = new ZikrCounter(countView, maxText, numberFormat);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The default of 0 buzzes on every tap.
        vibrateMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("zikrvibrate2", 0);

        maxTextView = findViewById(R.id.maxText);
        roundCount = findViewById(R.id.roundCountText);
        roundCount.setAnimationDuration(200);
        roundCount.setCharStrategy(RollingStrategies.forDirection(RollingDirection.SCROLL_UP));
        roundCount.addCharOrder(digits);
        roundCount.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        totalCount = findViewById(R.id.totalCountText);
        totalCount.setAnimationDuration(200);
        totalCount.setCharStrategy(RollingStrategies.forDirection(RollingDirection.SCROLL_UP));
        totalCount.addCharOrder(digits);
        totalCount.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
        totalCount.setTypeface(counterTypeface);

        PrefsView vibratePrefs = findViewById(R.id.vibratePrefs);
        vibratePrefs.setActiveColor(accentColor);
        // Lets the prefs view read and write the vibration mode; each write is stored and takes
        // effect on the next tap.
        vibratePrefs.setPrefFunctions(new PrefsView.ValueAccessor() {
            @Override
            public Object getValue() {
                return vibrateMode;
            }

            @Override
            public void setValue(Object value) {
                // The value must be an Integer, or the cast throws.
                PreferenceManager.getDefaultSharedPreferences(ZikrActivity.this).edit().putInt("zikrvibrate2", (Integer) value).apply();
                vibrateMode = (int) value;
            }
        });

        AppCompatImageView soundIcon = findViewById(R.id.soundIcon);
        soundOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound12", true);
        if (soundOn)
            soundIcon.setColorFilter(accentColor);
        else soundIcon.setColorFilter(ContextCompat.getColor(ZikrActivity.this, android.R.color.darker_gray));
        soundIcon.setOnClickListener(e -> onSoundToggle(soundIcon, e));

        View countButton = findViewById(R.id.countButton);
        countButton.setOnClickListener(e -> onCountClick(countButton));
        View countSection = findViewById(R.id.countSection);
        // Taps on the surrounding section also go to the count button.
        countSection.setOnClickListener(e -> clickView(countButton, countSection));
        countSection.setOnTouchListener((c, e) -> onPressTouch(countButton, c, e));
        try {
            ViewCompat.setBackgroundTintList(countSection, ColorStateList.valueOf(accentColor));
        } catch (Exception e) {

        }

        View resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this::onResetClick);

        View selectionButton = findViewById(R.id.selectButton);
        selectionButton.setOnClickListener(this::openSelection);

        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this::onBackClick);

        zikrTextView = findViewById(R.id.zikrText);
        zikrTextView.setMovementMethod(new ScrollingMovementMethod());

        // Loads the active zikr and fills the text, counter and number views.
        zikrInfo = ZikrInfo.getActive(this);
        showZikr(zikrInfo);

        // Animation is switched on only after the first values are in place, so only later changes
        // roll.
        countView.setAnimationDuration(200);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Redraws the total, round size and rounds from the counter.
        totalCount.setText(numberFormat.format(zikrCounter.total));
        refreshMaxAndRounds();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onPause() {
        // Saves the active zikr each time the screen leaves the foreground.
        ZikrInfo.saveActive(this, zikrInfo);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }
}
