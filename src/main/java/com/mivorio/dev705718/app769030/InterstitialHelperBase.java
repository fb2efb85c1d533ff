/*
 * Base for interstitial ad helpers: showAd stores a pending action and runs it once, at the point
 * getDisplayTiming selects. That point is before showing, after showing, on close, or on close or
 * failure. Subclasses implement display and loading and report results through onAdClosed and
 * onAdFailed, which tell AdLoader the interstitial is done.
 */
package com.mivorio.dev705718.app769030;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;

    boolean shouldShow = true;
    static AudioItem currentAudio;
    static boolean awaitingPause;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    /**
     * Clearing after the run makes any later call a no-op, so the action runs at most once.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean tryShow(Activity activity);

    protected abstract boolean isReady();

    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getDisplayTiming() == AdCallbackTiming.RUN_BEFORE_SHOWING) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        boolean success = displayAd();
        // A failed display runs the action at once whatever the timing; with RUN_BEFORE_SHOWING it
        // already ran, so this call does nothing.
        if (!success || (getDisplayTiming() == AdCallbackTiming.RUN_AFTER_SHOWING)) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        return success;
    }

    protected abstract boolean isLoading();

    protected abstract AdCallbackTiming getDisplayTiming();

    protected abstract boolean displayAd();

    protected abstract void loadAd();

    protected void onAdDisplayed() {
    }

    protected final void onAdClosed() {
        // The action runs here only for the two close timings, but AdLoader is notified on every
        // close.
        if ((getDisplayTiming() == AdCallbackTiming.RUN_ON_CLOSED) || (getDisplayTiming() == AdCallbackTiming.RUN_ON_CLOSED_OR_FAILED)) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected final void onAdFailed() {
        if (getDisplayTiming() == AdCallbackTiming.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    /**
     * When a paused-state broadcast arrives while awaitingPause is set, the item in the intent is
     * stored in currentAudio and the flag is cleared; other playback states are ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)  {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    switch (AudioService.PlaybackState.valueOf(intent.getStringExtra(""))) {
                        case Paused: {
                            if (awaitingPause) {
                                currentAudio = intent.getParcelableExtra("");
                                awaitingPause = false;
                            }
                        }
                        break;
                        case Playing:
                        case Preparing:
                        case Stopped:
                            break;
                    }
                }
            }
        }
    }
}
