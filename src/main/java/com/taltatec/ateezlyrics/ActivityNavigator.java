/*
 * Routes every screen change through one shared interstitial helper instead of starting the
 * activity directly, so ad timing and navigation meet in one place.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's one way between screens: each screen change is handed to the interstitial helper,
 * which runs it at the moment its timing chooses.
 */
public final class ActivityNavigator {
    static InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private ActivityNavigator() {
    }

    public static void start(final Activity activity, final Intent intent) {
        // The final parameters are captured so that the Runnable can start the screen whenever
        // tryShow runs it.
        interstitialHelper.tryShow(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
