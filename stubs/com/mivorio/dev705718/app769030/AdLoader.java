package com.mivorio.dev705718.app769030;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, a service that is not rebuilt here: it shows no ad and leaves the
 * ad layouts empty, and the end of an interstitial changes nothing.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBannerAd(Activity activity, LinearLayout adLayout, AdPlacement.AdPosition position) {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
    }

    public static void onInterstitialDone() {
    }
}
