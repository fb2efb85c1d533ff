package com.mivorio.dev705718.app769030;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * The device's wallpaper support, as its WallpaperManager reports it.
 */
public final class FeatureChecker {
    private FeatureChecker() {
    }

    /**
     * True when a device policy forbids this app to set the wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !getWallpaperManager().isSetWallpaperAllowed();
    }

    /**
     * True when the device has no wallpaper at all.
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !getWallpaperManager().isWallpaperSupported();
    }

    private static WallpaperManager getWallpaperManager() {
        return WallpaperManager.getInstance(MivorioApplication.getInstance());
    }
}
