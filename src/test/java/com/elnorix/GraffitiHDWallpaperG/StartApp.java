/*
 * Launches the gallery through the shared test helper, prints the action bar's title and the
 * number of grid entries whose thumbnail holds a drawable, and then draws the window's decor view
 * into a 720 by 1280 bitmap that it writes out as a PNG.
 */
package com.elnorix.GraffitiHDWallpaperG;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, on a phone-sized screen, and saves a picture of it to
 * target/screen.png. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{

    @Test
    public void start() throws Exception
    {
        Gallery58729 gallery = Gallery58729Test.launch();
        int shown = 0;
        for (int i = 0; i < gallery.adapter.getItemCount(); i++) {
            // The helper has already waited for the first four thumbnails, so any entry beyond
            // those may still count as not shown.
            shown += Gallery58729Test.thumbnail(gallery, i).getDrawable() != null ? 1 : 0;
        }
        System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
        System.out.println("Thumbnails shown: " + shown);

        View screen = gallery.getWindow().getDecorView();
        // 720 by 1280 px is the 360 by 640 dp screen at xhdpi's density of 2, and EXACTLY forces
        // the decor view to that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality argument of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
