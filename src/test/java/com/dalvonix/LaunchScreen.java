/*
 * Starts the chosen activity as the home screen would, through buildActivity(...).setup(), which
 * runs create, start and resume, and then lets the main looper settle. The decor view, laid out at
 * the 400x800 dp size set by the qualifiers, is then walked for its text and drawn into a PNG.
 */
package com.dalvonix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavan.activity.ZikrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The launcher's part, with Robolectric as the host: starts the program named by -Dprogram
 * (calendar or zikr), prints the text of each visible TextView and writes target/PROGRAM.png.
 * Not a test of the default run: mvn test -Dtest=LaunchScreen -Dprogram=calendar
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        // Any value other than zikr, even Zikr, starts the calendar, while the file name still
        // uses the raw value, so target/Zikr.png is written.
        String program = System.getProperty("program", "calendar");
        Class<? extends Activity> main = program.equals("zikr") ? ZikrActivity.class : CalendarActivity.class;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        // Roughly one second in twenty steps: each sleep gives other threads real time to post
        // work, and each idle runs whatever the main looper has due by then.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + program + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Visits parents before children; isShown is false when this view or any ancestor is not
     * visible, so a hidden subtree is skipped whole, and buttons print too because they are
     * TextViews.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
