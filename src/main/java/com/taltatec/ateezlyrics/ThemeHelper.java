/*
 * Static helpers that screens call for their theme id and their starting list position.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * The theme resource id the manifest gives the screen, or the application's theme.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is never a valid resource id, so callers can tell that no theme was found.
            return 0;
        }
    }

    /**
     * The list position a screen opens at: the first item.
     */
    public static int getInitialPosition(Context context) {
        return 0;
    }
}
