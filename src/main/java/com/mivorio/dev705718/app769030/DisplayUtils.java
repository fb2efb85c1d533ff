package com.mivorio.dev705718.app769030;

import android.content.Context;

/**
 * The screen's measures.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Columns can follow the screen only once its width is known.
     */
    public static boolean supportsAdaptiveColumns(Context context) {
        return getScreenWidth(context) > 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
