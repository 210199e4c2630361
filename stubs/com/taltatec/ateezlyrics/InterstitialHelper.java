/*
 * Stand-in for the ad network's interstitial. Ads are not part of this build: no ad is ever loaded
 * or available, so InterstitialHelperBase.tryShow runs each screen change once, at once.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;

class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean shouldShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isBlocked() {
        return false;
    }

    @Override
    protected AdShowTiming getTiming() {
        return AdShowTiming.RUN_ON_CLOSED_OR_FAILED;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }
}
