/*
 * Runs work one task at a time, in submission order, on one shared background thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private TaskRunner() {
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts to the main looper, so the runnable runs later even when called from the
        // main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
