package com.elnorix.GraffitiHDWallpaperG;

import android.widget.ImageView;

/** A thumbnail wanted by an ImageView: the asset path and the view to show it in. */
public class ThumbnailRequest
{

    /** The view that shows the thumbnail; its layout width is the thumbnail's size. */
    final ImageView view;
    /** The asset path of the photo. */
    final String path;

    /** Makes a request for the photo at the asset path, to be shown in the view. */
    public ThumbnailRequest(ImageView view, String path)
    {
        // The view's tag must equal the path while it waits, or the loaded thumbnail is not shown
        // in it.
        this.view = view;
        this.path = path;
    }
}
