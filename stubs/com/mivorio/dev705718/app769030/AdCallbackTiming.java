package com.mivorio.dev705718.app769030;

/**
 * Stand-in for the ad network's interstitial timings (see AdLoader): when the caller's action runs
 * around an interstitial.
 */
public enum AdCallbackTiming {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
