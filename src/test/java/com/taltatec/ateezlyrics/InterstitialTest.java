/*
 * Tests how screen changes started from the section list wait for an interstitial, according to
 * its AdShowTiming. TestAd replaces the static ActivityNavigator.interstitialHelper with a fixed
 * timing and availability; each test installs it, starts the app, taps entries and then calls
 * onAdClosed and onAdFailed by hand. started() takes one recorded intent at a time, so a null
 * afterwards proves an action ran only once. The @After step puts back the app's own helper,
 * because the field is static and shared across tests. The last test drives the static
 * awaitingItem and pendingItem fields through AudioServiceReceiver.
 */
package com.taltatec.ateezlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen changes wait for the interstitial as its timing says; an ad of the test's own plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Captured when the test instance is created, before any test swaps the helper, so
     * restoreTheAppsHelper can put it back.
     */
    private final InterstitialHelperBase appHelper = ActivityNavigator.interstitialHelper;

    /** An ad network whose ad is there or not, with the given timing; the test plays its callbacks. */
    static final class TestAd extends InterstitialHelper {
        final AdShowTiming timing;
        final boolean available;

        TestAd(AdShowTiming timing, boolean available) {
            this.timing = timing;
            this.available = available;
        }

        @Override
        protected AdShowTiming getTiming() {
            return timing;
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }
    }

    @After
    public void restoreTheAppsHelper() {
        ActivityNavigator.interstitialHelper = appHelper;
    }

    private Activity list;

    /**
     * The helper must be installed before startApp, so that taps on the new list go through this
     * ad.
     */
    private TestAd ad(AdShowTiming timing, boolean available) throws Exception {
        TestAd ad = new TestAd(timing, available);
        ActivityNavigator.interstitialHelper = ad;
        list = AppStartTest.startApp();
        return ad;
    }

    private void tap(int position) {
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, position, position);
    }

    private String started() {
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Each call consumes one started intent; the result is its short class name, or null once
        // none are left.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void theAppsOwnHelperChangesScreenOnceAtOnce() throws Exception {
        list = AppStartTest.startApp();
        tap(0);
        assertEquals(".Html132341", started());
        assertNull(started());
    }

    @Test
    public void beforeAndAfterShowingRunOnceAtOnce() throws Exception {
        // With both timings the screen changes as soon as the tap happens, and later close or fail
        // callbacks start nothing more.
        for (AdShowTiming timing : new AdShowTiming[]{AdShowTiming.RUN_BEFORE_SHOWING, AdShowTiming.RUN_AFTER_SHOWING}) {
            TestAd ad = ad(timing, true);
            tap(1);
            assertEquals(".Html132348", started());
            ad.onAdClosed();
            ad.onAdFailed();
            assertNull(started());
        }
    }

    @Test
    public void onClosedWaitsForTheAdToCloseAndAFailureRunsNothing() throws Exception {
        TestAd ad = ad(AdShowTiming.RUN_ON_CLOSED, true);
        // With RUN_ON_CLOSED nothing starts at the tap, and a failure neither runs the action nor
        // drops it; only a close runs it, and only once.
        tap(2);
        assertNull(started());
        ad.onAdFailed();
        assertNull(started());
        ad.onAdClosed();
        assertEquals(".Html132501", started());
        ad.onAdClosed();
        assertNull(started());

        // a waiting action that changes screen itself leaves that change waiting for the next close
        ad.tryShow(() -> tap(3));
        ad.onAdClosed();
        assertNull(started());
        ad.onAdClosed();
        assertEquals(".Html132502", started());
    }

    @Test
    public void onClosedOrFailedRunsOnAFailureAndALaterTapReplacesTheWaitingOne() throws Exception {
        // Tapping 3 after 2 replaces the waiting action, so the failure starts only Html132502,
        // and a later close finds nothing left to run.
        TestAd ad = ad(AdShowTiming.RUN_ON_CLOSED_OR_FAILED, true);
        tap(2);
        tap(3);
        ad.onAdFailed();
        assertEquals(".Html132502", started());
        assertNull(started());
        ad.onAdClosed();
        assertNull(started());
    }

    @Test
    public void withNoAdTheScreenChangesAtOnce() throws Exception {
        TestAd ad = ad(AdShowTiming.RUN_ON_CLOSED, false);
        // tryShow returns false when no ad is available, and the tap then changes screen at once
        // with nothing left to wait for the close.
        assertFalse(ad.tryShow(new Runnable() {
            @Override
            public void run() {
            }
        }));
        tap(4);
        assertEquals(".Gallery203885", started());
        ad.onAdClosed();
        assertNull(started());
    }

    @Test
    public void audioPauseKeepsTheAwaitedItemOnce() {
        // The receiver reads the audio state from the extra named by the empty string. On Paused,
        // while awaitingItem is set, it clears the flag and replaces pendingItem with the
        // broadcast's item.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Intent paused = new Intent("").putExtra("", AudioStates.AudioState.Paused.name());
        InterstitialHelperBase.awaitingItem = true;
        InterstitialHelperBase.pendingItem = new AudioItem();

        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.awaitingItem);
        // the broadcast's item: the empty extra name holds the state, so no item comes with it
        assertNull(InterstitialHelperBase.pendingItem);

        // With awaitingItem already cleared, neither a further Paused nor a Playing broadcast may
        // touch pendingItem.
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pendingItem = kept;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioStates.AudioState.Playing.name()));
        assertSame(kept, InterstitialHelperBase.pendingItem);
    }
}
