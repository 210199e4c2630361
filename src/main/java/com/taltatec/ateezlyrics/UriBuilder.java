/*
 * Small static conversions applied to link uris before they go into intents.
 */
package com.taltatec.ateezlyrics;

import android.net.Uri;

/**
 * Builds the uris that the archive screens hand to other apps.
 */
public final class UriBuilder {
    private UriBuilder() {
    }

    /**
     * The uri that the intent for a link carries. The code is opaque here and leaves the uri as
     * it is.
     */
    public static Uri build(Uri uri, int code) {
        return uri;
    }

    /**
     * A uri that another app can open: a link without a scheme is taken as a web address.
     */
    public static Uri toExternal(Uri uri) {
        if (uri.getScheme() == null) {
            return Uri.parse("http://" + uri);
        }
        return uri;
    }
}
