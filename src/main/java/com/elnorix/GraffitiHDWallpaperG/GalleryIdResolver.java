package com.elnorix.GraffitiHDWallpaperG;

import android.content.Context;

/** Finds a gallery's id from the name of its screen's class. */
public final class GalleryIdResolver
{

    /** Returns the number that ends the context's class name, or -1 when there is none. */
    public static int resolve(Context context)
    {
        String name = context.getClass().getSimpleName();
        int start = name.length();
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
            start--;
        }
        // Gallery58729 gives 58729; Gallery58729_Content ends in a letter and gives -1. Digits
        // beyond int range throw NumberFormatException.
        return start < name.length() ? Integer.parseInt(name.substring(start)) : -1;
    }
}
