/*
 * Keeps a process-wide set of activities, created lazily under a lock in getInstance.
 */
package common;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One per process; holds the registered activities without keeping them alive.
 */
public final class AppSession {
    private static AppSession instance;
    /**
     * Weak keys let a destroyed activity be garbage-collected and drop out of the set without any
     * unregister call.
     */
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    private AppSession() {
    }

    public static synchronized AppSession getInstance(Context context) {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }
}
