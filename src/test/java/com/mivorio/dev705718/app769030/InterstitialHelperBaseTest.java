/*
 * Drives InterstitialHelperBase.showAd through a stub subclass whose display outcome and callback
 * timing are fixed for each case. The stub's displayAd and the action passed to showAd both append
 * to one shared events list, so the order of entries records which ran first. The tests then fire
 * onAdClosed and onAdFailed by hand. The last test exercises AudioServiceReceiver against the
 * static awaitingPause flag.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** showAd runs the caller's action once, when its timing says; the audio receiver's pause capture. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * Cleared by show before each scenario, so each assertion sees only that scenario's calls.
     */
    private final List<String> events = new ArrayList<>();

    /** An ad network's interstitial, as far as showAd needs one. */
    private final class Interstitial extends InterstitialHelperBase {
        private final AdCallbackTiming timing;
        private final boolean displays;

        Interstitial(AdCallbackTiming timing, boolean displays) {
            this.timing = timing;
            this.displays = displays;
        }

        /**
         * tryShow and displayAd report the same outcome.
         */
        @Override
        protected boolean tryShow(Activity activity) {
            return displays;
        }

        /**
         * The stub reports a ready, idle ad in every case, so loading plays no part in these
         * scenarios.
         */
        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected boolean isLoading() {
            return false;
        }

        @Override
        protected AdCallbackTiming getDisplayTiming() {
            return timing;
        }

        @Override
        protected boolean displayAd() {
            events.add("display");
            return displays;
        }

        /**
         * The stub never loads anything.
         */
        @Override
        protected void loadAd() {
        }
    }

    private Interstitial show(AdCallbackTiming timing, boolean displays) {
        events.clear();
        Interstitial ad = new Interstitial(timing, displays);
        // showAd's return value must match whether the stub displayed.
        assertEquals(displays, ad.showAd(() -> events.add("action")));
        return ad;
    }

    @Test
    public void actionRunsOnceAtTheMomentItsTimingSays() {
        show(AdCallbackTiming.RUN_BEFORE_SHOWING, true);
        assertEquals("[action, display]", events.toString());

        // After-showing timing puts the action after the display, and the close that follows adds
        // nothing more.
        Interstitial ad = show(AdCallbackTiming.RUN_AFTER_SHOWING, true);
        ad.onAdClosed();
        assertEquals("[display, action]", events.toString());

        // Close-only timing ignores a failure, and a second close does not run the action again.
        ad = show(AdCallbackTiming.RUN_ON_CLOSED, true);
        ad.onAdFailed();
        assertEquals("[display]", events.toString());
        ad.onAdClosed();
        ad.onAdClosed();
        assertEquals("[display, action]", events.toString());

        // With this timing a failure alone runs the action.
        ad = show(AdCallbackTiming.RUN_ON_CLOSED_OR_FAILED, true);
        ad.onAdFailed();
        assertEquals("[display, action]", events.toString());
    }

    @Test
    public void failedDisplayRunsTheActionAtOnce() {
        // When the display fails, the action runs during showAd despite the close-only timing, and
        // a later close does not repeat it.
        Interstitial ad = show(AdCallbackTiming.RUN_ON_CLOSED, false);
        assertEquals("[display, action]", events.toString());
        ad.onAdClosed();
        assertEquals("[display, action]", events.toString());
    }

    @Test
    public void onlyAPauseAwaitedEndsTheWait() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The flag is static and carries over between tests, so it is set here rather than
        // assumed.
        InterstitialHelperBase.awaitingPause = true;
        // A "Playing" state must leave the wait in place; only "Paused" clears it.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingPause);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingPause);
    }
}
