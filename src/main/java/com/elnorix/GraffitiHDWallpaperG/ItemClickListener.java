package com.elnorix.GraffitiHDWallpaperG;

/** Receives clicks on the items of a list by their position. */
public interface ItemClickListener
{

    /** Called when the item at the adapter position is clicked. */
    void onItemClick(int position);
}
