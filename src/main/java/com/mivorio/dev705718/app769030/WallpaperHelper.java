package com.mivorio.dev705718.app769030;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways to a new wallpaper besides the ATTACH_DATA chooser's apps.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Setting the wallpaper straight from a stream is blocked where the device forbids it.
     */
    public static boolean isDirectSetBlocked() {
        return FeatureChecker.isWallpaperDisabled();
    }

    /**
     * Whether an app takes an image through the ATTACH_DATA chooser.
     */
    public static boolean supportsChooser() {
        return new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*").resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Whether the device offers its own wallpaper picker.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Opens the device's wallpaper picker.
     */
    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
