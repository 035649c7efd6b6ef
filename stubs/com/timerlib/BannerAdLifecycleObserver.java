// Stand-in for the ad banner library, which no registry here serves: it shows no ad and hides
// the banner's container.
package com.timerlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class BannerAdLifecycleObserver {

    private BannerAdLifecycleObserver() {
    }

    public static void attach(Activity activity, ViewGroup container, boolean collapsible, int backgroundColor) {
        container.setVisibility(View.GONE);
    }
}
