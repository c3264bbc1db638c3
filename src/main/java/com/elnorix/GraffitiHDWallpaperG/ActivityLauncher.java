package com.elnorix.GraffitiHDWallpaperG;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityLauncher
{

    /** Starts the activity that the intent names from the given activity. */
    public static void launch(Activity activity, Intent intent)
    {
        // Throws ActivityNotFoundException when no installed activity matches the intent.
        activity.startActivity(intent);
    }
}
