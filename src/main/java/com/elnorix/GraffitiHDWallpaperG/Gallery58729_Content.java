/*
 * Shows one gallery photo, decoded at full size from the app's assets, on a detail screen whose Up
 * leads back to the gallery. The base class's onCreate sets the photo layout and installs the
 * toolbar, with an Up arrow when a parent is reachable. This class then titles the bar and loads
 * the photo at the intent's index into the photo view.
 */
package com.elnorix.GraffitiHDWallpaperG;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows one photo of the gallery whole, the one at the extra "index_position". */
public class Gallery58729_Content extends AndromoActivity
{

    /** Checks whether the parent activity is reachable. */
    private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker =
            new AndromoActivity.ParentReachabilityChecker();

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery58729_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which installs the toolbar as the action bar; before that
        // the bar is null and the title would be skipped.
        setToolbarTitle(R.string.Gallery58729_activity_title);

        // An intent without the extra opens the first photo, and the index must fall inside the
        // photo array.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = "Gallery58729"
                + "/" + "gallery_465402_333925_58729"
                + "/" + getResources().getStringArray(R.array.Gallery58729_photo_files)[position];
        try {
            InputStream in = getAssets().open(path);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                // The stream is closed even when decoding throws; data that does not decode gives
                // a null bitmap, which leaves the view empty.
                in.close();
            }
        } catch (IOException e) {
            // The photo is missing from this build; the screen stays empty.
        }
    }
}
