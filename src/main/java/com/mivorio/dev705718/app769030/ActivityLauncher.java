/*
 * A static helper that starts the given intent from the given activity, adding nothing to it.
 */
package com.mivorio.dev705718.app769030;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
