/*
 * Fixed switches that the wallpaper code reads, plus the one call that opens the system picker.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper: through the "set as" chooser from API 9 on, and, where that
 * chooser can't start, by setting the photo directly. The system's wallpaper picker is the
 * fallback handler, which this build doesn't use.
 */
public final class WallpaperUtils {
    private static final boolean CHOOSER_ALWAYS_USED = false;
    private static final boolean FALLBACK_HANDLER = false;

    private WallpaperUtils() {
    }

    public static boolean isChooserAlwaysUsed() {
        return CHOOSER_ALWAYS_USED;
    }

    public static boolean hasFallbackHandler() {
        return FALLBACK_HANDLER;
    }

    public static void launchFallbackHandler(Activity activity) {
        // Throws ActivityNotFoundException where no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
