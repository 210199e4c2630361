/*
 * Test helpers that turn Robolectric's package manager into a device with no apps, then add
 * viewers one scheme at a time.
 */
package com.taltatec.ateezlyrics;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/**
 * The other apps on the device, played by Robolectric: with checkActivities, an intent that no
 * app takes throws ActivityNotFoundException, as on a device.
 */
final class Apps {
    private Apps() {
    }

    /** Only apps that the test adds take intents from here on. */
    static void none() {
        // Without this flag, Robolectric records any started intent as if some app had taken it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Adds an app that views uris of the given scheme. */
    static void viewer(String scheme) {
        ComponentName app = new ComponentName("test." + scheme, "test." + scheme + ".Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so the filter must list it to
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity is registered before its filter so that the filter has a component to
        // attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
