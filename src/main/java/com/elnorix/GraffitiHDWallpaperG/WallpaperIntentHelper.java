package com.elnorix.GraffitiHDWallpaperG;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/** Tells which ways of setting a wallpaper this Android version has, and opens its picker. */
public final class WallpaperIntentHelper
{

    /** Whether WallpaperManager, which sets a wallpaper directly, exists (API 5 on). */
    public static boolean isDirectSetSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** Whether WallpaperManager's wallpaper picker exists (API 7 on). */
    public static boolean canOpenPicker()
    {
        // Tests lower SDK_INT to ECLAIR to make this false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /** Opens the system's wallpaper picker. */
    public static void openPicker(Activity activity)
    {
        // Throws ActivityNotFoundException when nothing handles the picker intent.
        activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }
}
