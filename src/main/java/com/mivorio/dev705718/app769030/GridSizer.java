package com.mivorio.dev705718.app769030;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Measures that the grid screens take from their activity.
 */
public final class GridSizer {
    private GridSizer() {
    }

    /**
     * The usable grid width in pixels: the screen's width.
     */
    public static int computeGridSize(Activity activity) {
        return DisplayUtils.getScreenWidth(activity);
    }

    /**
     * The activity's theme resource id, from the manifest; 0 when it has none.
     */
    public static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
