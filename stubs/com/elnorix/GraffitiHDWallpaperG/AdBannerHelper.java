/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and hides the ad
 * container.
 */
package com.elnorix.GraffitiHDWallpaperG;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/** Loads the banner ad of a screen into its ad container. */
public final class AdBannerHelper
{

    /** Shows no ad: hides the container, when the layout has one. */
    public static void load(Activity activity, LinearLayout container)
    {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
