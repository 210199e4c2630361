/*
 * Compile-time switches for this store build, plus the helpers that turn links into intents.
 * openMarketLink and openUrl start external apps, and ActivityNotFoundException decides when to
 * fall back. openInternalLink resolves a host name to one of the app's own screen classes and
 * hands the screen to ActivityNavigator.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Settings of this build (a Google Play build) and the ways it opens links.
 */
public final class BuildFlags {
    /**
     * All three switches are false, so each getter below always returns false in this build.
     */
    private static final boolean AMAZON_BUILD = false;
    private static final boolean STORE_URL_LOOKUP = false;
    private static final boolean WALLPAPER_DISABLED = false;

    private BuildFlags() {
    }

    public static boolean isAmazonBuild() {
        return AMAZON_BUILD;
    }

    public static boolean usesStoreUrlLookup() {
        return STORE_URL_LOOKUP;
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    /**
     * The app id of a "details?id=..." store link, or "" for any other link.
     */
    public static String getAmazonAppId(String marketLink) {
        if (!marketLink.startsWith("details?")) {
            return "";
        }
        String id = Uri.parse("market://" + marketLink).getQueryParameter("id");
        return id != null ? id : "";
    }

    /**
     * The store link as a full web URL.
     */
    public static String getStoreUrl(Context context, String marketLink) {
        // The relative link is appended to the store's web prefix unchanged, so "details?id=com.x"
        // keeps its query.
        return "https://play.google.com/store/apps/" + marketLink;
    }

    /**
     * Opens url, or webUrl where no app takes url; where neither opens, says so.
     */
    public static void openMarketLink(Context context, String url, String webUrl) {
        try {
            // A missing handler throws here, and the web address is tried next; a second miss ends
            // in a short toast rather than an exception.
            openUrl(context, url);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(context, webUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the url in the app that views it; throws ActivityNotFoundException where none does.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the screen that an andromo: link names, as andromo://ScreenClass/page, on that page.
     * Returns false where the link names no screen of the app.
     */
    public static boolean openInternalLink(Activity activity, Uri uri) {
        try {
            Class<?> screen = Class.forName("com.taltatec.ateezlyrics." + uri.getHost());
            // Rejects classes that exist but are not screens, such as BuildFlags itself.
            if (!Activity.class.isAssignableFrom(screen)) {
                return false;
            }
            Intent intent = new Intent(activity, screen);
            // The path, here "/index.html", travels as the extra that the target screen reads to
            // pick its page.
            intent.putExtra("com.taltatec.ateezlyrics.NAVIGATION_PAGE", uri.getPath());
            ActivityNavigator.start(activity, intent);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A messaging intent for an sms: or smsto: link: smsto: writes to the number, sms: views it.
     */
    public static Intent createMessagingIntent(Uri uri, String scheme) {
        // Any scheme other than "smsto", including null, gets a view intent.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
