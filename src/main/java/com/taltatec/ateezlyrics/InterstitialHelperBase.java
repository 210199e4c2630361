/*
 * Base class for interstitial ad helpers: tryShow stores an action and runs it at the point chosen
 * by getTiming, which is before the ad, after it, when it closes, or when it closes or fails. The
 * action runs at once whenever no ad is available. Subclasses report ad closing or failure through
 * onAdClosed and onAdFailed, and every such point notifies AdBannerLoader. The class also keeps
 * static state filled by a broadcast receiver of audio playback states.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;

    private Runnable pendingAction;

    /**
     * tryShow replaces any earlier pending action and returns isAvailable(). Since
     * runPendingAction clears the action, it runs at most once even when both blocks below apply.
     * For example, with RUN_ON_CLOSED and an ad available nothing runs yet and onAdClosed runs it
     * later; with no ad available it runs here whatever the timing.
     */
    public final boolean tryShow(Runnable action) {
        this.pendingAction = action;

        if (getTiming() == AdShowTiming.RUN_BEFORE_SHOWING) {
            runPendingAction();
            AdBannerLoader.notifyInterstitialStateChanged();
        }

        boolean result = isAvailable();
        if (!result
                || getTiming() == AdShowTiming.RUN_AFTER_SHOWING) {
            runPendingAction();
            AdBannerLoader.notifyInterstitialStateChanged();
        }

        return result;
    }

    /**
     * Clearing before the run keeps the action to a single run, even when a later check or callback
     * reaches here again, and keeps an action that the run itself passes to tryShow.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    protected abstract boolean isLoaded();

    protected abstract void load();

    protected abstract boolean shouldShow(Activity activity);

    protected abstract boolean isBlocked();

    /**
     * When the action passed to tryShow should be run
     */
    protected abstract AdShowTiming getTiming();

    public String getPlacementKey() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean isAvailable();

    protected final void onAdClosed() {
        // Both close-based timings run the action when the ad closes; the banner loader is
        // notified either way.
        if (getTiming() == AdShowTiming.RUN_ON_CLOSED
                || getTiming() == AdShowTiming.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdBannerLoader.notifyInterstitialStateChanged();
    }

    protected final void onAdFailed() {
        // Only RUN_ON_CLOSED_OR_FAILED runs the action on failure. With RUN_ON_CLOSED it stays
        // pending until a close or the next tryShow replaces it.
        if (getTiming() == AdShowTiming.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdBannerLoader.notifyInterstitialStateChanged();
    }

    protected void onActivityShown(Activity activity) {
    }

    protected void onActivityHidden(Activity activity) {
    }

    protected void onReset() {
    }

    /**
     * Static fields shared by all helpers; the receiver below writes the pending item.
     */
    static Context appContext;
    static boolean awaitingItem;
    static AudioItem pendingItem;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                AudioStates.AudioState state = AudioStates.AudioState.valueOf(intent.getStringExtra(""));
                switch (state) {
                    case Playing:
                        break;
                    case Paused:
                        // The item is captured only on a paused broadcast while awaitingItem is
                        // set, and the flag is cleared so only the first such broadcast counts.
                        if (awaitingItem) {
                            pendingItem = intent.getParcelableExtra("");
                            awaitingItem = false;
                        }
                        break;
                    case Stopped:
                        break;
                    case Preparing:
                        break;
                }
            }
        }
    }
}
