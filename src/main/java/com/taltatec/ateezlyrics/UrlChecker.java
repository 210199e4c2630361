/*
 * Stateless link classifiers and formatters, each a single parse or compare on the uri.
 */
package com.taltatec.ateezlyrics;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Rules the archive screens apply to the links of their pages.
 */
public final class UrlChecker {
    private UrlChecker() {
    }

    /**
     * andromo: links are the app's own links to its screens.
     */
    public static boolean isInternalLink(Uri uri) {
        // The compare is on the exact, case-sensitive scheme string; a null scheme gives false.
        return "andromo".equals(uri.getScheme());
    }

    /**
     * The link as a person reads it, without percent escapes.
     */
    public static String displayText(Uri uri) {
        // Example: "a%20b" is shown as "a b".
        return Uri.decode(uri.toString());
    }

    /**
     * The number of a tel: link with only the characters a dialer takes, so that "tel://",
     * spaces and dashes are dropped.
     */
    public static Uri normalizePhoneUri(Uri uri) {
        // Example: "tel:+1 555-0100" has the part "+1 555-0100", which normalizes to give
        // "tel:+15550100".
        return Uri.parse("tel:" + PhoneNumberUtils.normalizeNumber(uri.getSchemeSpecificPart()));
    }

    /**
     * Pages of the app's own files stay in the WebView even when links are handled externally.
     */
    public static boolean shouldLoadInWebView(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    /**
     * The host of a URL, or the text itself where it has none.
     */
    public static String shorten(String url) {
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }
}
