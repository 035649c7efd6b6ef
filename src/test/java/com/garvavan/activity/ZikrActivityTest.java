/*
 * Drives the counter screen under Robolectric and checks what it shows, stores, sounds and
 * vibrates. Most tests store an active zikr with saveActive first and only then build the
 * activity, which reads it when created. Sounds are counted through ShadowMediaPlayer's create
 * listener, vibrations are read from ShadowVibrator, and dialogs and toasts come from their
 * shadows. tap moves the main looper's clock forward so that delayed work from a click runs before
 * the next assertion.
 */
package com.garvavan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvonix.R;
import com.garvavan.model.ZikrInfo;
import com.garvavan.prefs.PrefsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ZikrActivityTest {
    /**
     * The same application the activities run in, so preferences and zikrs stored through it are
     * the ones the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts MediaPlayer objects created, which these tests take as sounds played; JUnit makes a
     * new instance for each test, so it starts at zero.
     */
    private int soundsPlayed;

    @Before
    public void countSounds() {
        // ShadowMediaPlayer needs media info for a data source before a player can use it; this
        // gives the click sound a duration of 100 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dalvonix/" + R.raw.count_click),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> soundsPlayed++);
    }

    /** Stores the first zikr of the first tab, with these numbers, as the active one. */
    private ZikrInfo storeActive(int max, int total, int count, int rounds) {
        // With nothing stored this is the zikr the screen opens on, Subhanallah with a max of 33.
        ZikrInfo zikrInfo = ZikrInfo.list(app, 0).get(0);
        zikrInfo.max = max;
        zikrInfo.total = total;
        zikrInfo.count = count;
        zikrInfo.rounds = rounds;
        ZikrInfo.saveActive(app, zikrInfo);
        return zikrInfo;
    }

    private static String text(ZikrActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** count, total, rounds and max as shown. */
    private static void assertShown(ZikrActivity a, int count, int total, int rounds, int max) {
        assertEquals(String.valueOf(count), text(a, R.id.countText));
        assertEquals(String.valueOf(total), text(a, R.id.totalCountText));
        assertEquals(String.valueOf(rounds), text(a, R.id.roundCountText));
        assertEquals(String.valueOf(max), text(a, R.id.maxText));
        assertEquals(String.valueOf(max), text(a, R.id.maxLabel));
    }

    private static void tap(ZikrActivity a, int id) {
        a.findViewById(id).performClick();
        // Advances the looper 200 ms, so work the click posts with a delay runs and the next click
        // is not seen as arriving at the same moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void opensOnFirstZikrOrTheStoredOne() {
        ZikrActivity a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        assertEquals("Subhanallah", text(a, R.id.zikrText));
        assertShown(a, 0, 0, 0, 33);

        ZikrInfo stored = ZikrInfo.list(app, 1).get(0);
        // Without a transliteration the screen falls back to the Arabic text at the Arabic text
        // size, as the next assertions check.
        stored.transliteration = null;
        stored.max = 10;
        stored.total = 25;
        stored.count = 5;
        stored.rounds = 2;
        ZikrInfo.saveActive(app, stored);
        a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        TextView zikr = a.findViewById(R.id.zikrText);
        assertEquals(stored.arabic, zikr.getText().toString());
        assertEquals(a.getResources().getDimension(R.dimen.arabic_text_size), zikr.getTextSize(), 0.01);
        assertShown(a, 5, 25, 2, 10);
    }

    @Test
    public void tapsCountRoundsVibrateAndSave() {
        // A max of 3 makes the third counted tap end a round.
        storeActive(3, 0, 0, 0);
        ZikrActivity a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        tap(a, R.id.countButton);
        assertShown(a, 1, 1, 0, 3);
        // An ordinary tap gives one 60 ms buzz.
        assertEquals(60, vibrator().getMilliseconds());
        assertEquals(1, soundsPlayed);

        // Two clicks with no looper time between them count once: the count goes from 1 to 2, not
        // 3.
        a.findViewById(R.id.countSection).performClick();
        a.findViewById(R.id.countSection).performClick();
        assertShown(a, 2, 2, 0, 3);
        // Lets the clock pass so that the next tap is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        tap(a, R.id.countSection);
        // The count reaches 3, equal to max, so it wraps to 0 and rounds goes to 1, while total
        // keeps climbing.
        assertShown(a, 0, 3, 1, 3);
        // An Android vibration pattern alternates wait and on times: wait 0, buzz 100, pause 100,
        // buzz 100, pause 100, buzz 200.
        assertArrayEquals(new long[]{0, 100, 100, 100, 100, 200}, vibrator().getPattern());
        // Three counted taps give three sounds; the dropped click gives none.
        assertEquals(3, soundsPlayed);
        // Read back through get on a fresh list entry, so the numbers are stored for the zikr
        // itself as well as for the active copy.
        ZikrInfo saved = ZikrInfo.list(app, 0).get(0).get(app);
        assertEquals(3, saved.total);
        assertEquals(1, saved.rounds);
    }

    @Test
    public void maxDialogRefusesBadValuesAndRebuildsRounds() {
        storeActive(50, 100, 0, 2);
        ZikrActivity a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        tap(a, R.id.maxLabel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView input = dialog.findViewById(R.id.maxInput);
        assertEquals("50", input.getText().toString());
        // An empty entry, a non-number and zero are each refused with a toast while the dialog
        // stays open; the toast is reset first so an earlier toast cannot satisfy the check.
        for (String bad : new String[]{"", "x", "0"}) {
            input.setText(bad);
            ShadowToast.reset();
            dialog.findViewById(R.id.confirmButton).performClick();
            assertEquals(a.getString(R.string.invalid_max), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        input.setText("33");
        dialog.findViewById(R.id.confirmButton).performClick();
        assertFalse(dialog.isShowing());
        // Rounds and count are rebuilt from the total: 100 / 33 gives 3 rounds and 100 % 33 leaves
        // a count of 1.
        assertShown(a, 1, 100, 3, 33);
    }

    @Test
    public void resetClearsNumbersButKeepsMax() {
        storeActive(10, 25, 5, 2);
        ZikrActivity a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        tap(a, R.id.resetButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling leaves every number as it was stored.
        assertShown(a, 5, 25, 2, 10);

        tap(a, R.id.resetButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.resetConfirm).performClick();
        // Confirming zeroes count, total and rounds in the view and in storage, but the max of 10
        // stays.
        assertShown(a, 0, 0, 0, 10);
        assertEquals(0, ZikrInfo.getActive(app).total);
    }

    @Test
    public void soundToggleSilencesTheTaps() {
        ZikrActivity a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        tap(a, R.id.soundIcon);
        // The preference defaults to true, so one toggle turns sound off.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sound12", true));
        tap(a, R.id.countButton);
        assertEquals(0, soundsPlayed);
        tap(a, R.id.soundIcon);
        tap(a, R.id.countButton);
        assertEquals(1, soundsPlayed);
    }

    @Test
    public void vibrationModeFollowsThePrefsView() {
        // A max of 2 lets two taps reach the end of a round.
        storeActive(2, 0, 0, 0);
        ZikrActivity a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        PrefsView prefs = a.findViewById(R.id.vibratePrefs);
        // The test takes child 0 as the off option and child 2 as the round-end option; the
        // selected option is shown in the accent color.
        TextView off = (TextView) prefs.getChildAt(0);
        TextView roundEnd = (TextView) prefs.getChildAt(2);
        off.performClick();
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("zikrvibrate2", 0));
        assertEquals(ContextCompat.getColor(a, R.color.accent_color), off.getCurrentTextColor());
        tap(a, R.id.countButton);
        tap(a, R.id.countButton);
        // Even the round end, reached by the second tap, gives no vibration while the mode is off.
        assertFalse(vibrator().isVibrating());

        roundEnd.performClick();
        assertEquals(ContextCompat.getColor(a, R.color.accent_color), roundEnd.getCurrentTextColor());
        tap(a, R.id.countButton);
        // In round-end mode an ordinary tap does not vibrate.
        assertFalse(vibrator().isVibrating());
        a.findViewById(R.id.countButton).performClick();
        // A plain click, with no looper time, already leaves the round-end pattern, so it is
        // started within the click itself.
        assertArrayEquals(new long[]{0, 100, 100, 100, 100, 200}, vibrator().getPattern());
    }

    @Test
    public void backClosesAndReopeningKeepsTheNumbers() {
        storeActive(33, 40, 7, 1);
        ActivityController<ZikrActivity> controller = Robolectric.buildActivity(ZikrActivity.class).setup();
        ZikrActivity a = controller.get();
        tap(a, R.id.countButton);
        tap(a, R.id.backButton);
        assertTrue(a.isFinishing());
        // Takes the finished activity through the rest of its lifecycle, so the reopened screen
        // reads whatever those callbacks store.
        controller.pause().stop().destroy();

        a = Robolectric.buildActivity(ZikrActivity.class).setup().get();
        assertEquals("Subhanallah", text(a, R.id.zikrText));
        // One tap on 7 and 40 gives 8 and 41, kept across the reopening.
        assertShown(a, 8, 41, 1, 33);
    }
}
