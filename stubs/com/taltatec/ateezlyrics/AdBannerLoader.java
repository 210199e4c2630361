/*
 * Stand-in for the ad network's banner loader. Ads are not part of this build: no ad is loaded or
 * shown, and the banner container is hidden.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.taltatec.ateezlyrics.ads.AdPlacement;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        adLayout.setVisibility(View.GONE);
    }

    public static void notifyInterstitialStateChanged() {
    }
}
