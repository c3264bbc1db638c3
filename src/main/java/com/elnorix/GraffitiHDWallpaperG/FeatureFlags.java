package com.elnorix.GraffitiHDWallpaperG;

/** Switches that differ between builds of the app. */
public final class FeatureFlags
{

    /** Whether this build is restricted, which turns "Set as wallpaper" off; this build is not. */
    public static boolean isRestricted()
    {
        // A constant false keeps "Set as wallpaper" in the long-press menu, as the tests expect.
        return false;
    }
}
