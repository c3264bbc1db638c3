package com.elnorix.GraffitiHDWallpaperG;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts an even space around each item of a grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{

    /** The space on each side of an item, in px. */
    private final int space;

    /** Makes a decoration of the given space in dp, turned into px by the display density. */
    public GridSpacingDecoration(Context context, float dp)
    {
        // At xhdpi, density 2, so 4 dp gives 8 px.
        space = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Neighbours each add their own space, so the gap between two items is twice the gap at
        // the grid's edge.
        outRect.set(space, space, space, space);
    }
}
