package com.elnorix.GraffitiHDWallpaperG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The gallery screen: its launch, grid and thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Gallery58729Test
{

    /** The placeholder photos' colours, in the order of the photo arrays. */
    static final int[] PHOTO_COLOURS = {0xD32F2F, 0x388E3C, 0x1976D2, 0xFBC02D};

    /** Starts the gallery as the launcher does and waits until all its thumbnails show. */
    static Gallery58729 launch()
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher activity is not the gallery.
        assertEquals(Gallery58729.class.getName(), intent.getComponent().getClassName());
        final Gallery58729 gallery = Robolectric.buildActivity(Gallery58729.class, intent).setup().get();
        // Thumbnails load in the background, so the grid starts out empty.
        waitFor(new Condition() {
            @Override
            public boolean done()
            {
                for (int i = 0; i < PHOTO_COLOURS.length; i++) {
                    if (thumbnail(gallery, i).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        return gallery;
    }

    /** The grid's entry at the position, which takes clicks and long-presses. */
    static View item(Gallery58729 gallery, int position)
    {
        // A holder exists only for positions that are laid out; all four photos fit on this
        // screen.
        return gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The thumbnail view at the grid position. */
    static ImageView thumbnail(Gallery58729 gallery, int position)
    {
        return (ImageView) item(gallery, position).findViewById(R.id.thumbnail);
    }

    /** Long-presses the grid's entry at the position and picks the menu item with the title. */
    static void pickFromMenu(Gallery58729 gallery, int position, String title)
    {
        item(gallery, position).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(((MenuItem) menu.getItemAtPosition(i)).getTitle().toString())) {
                // The list's entries are the menu's items; position and id are both i.
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Asserts that the bitmap's centre has the colour of the photo at the position. */
    static void assertPhotoColour(int position, Bitmap bitmap)
    {
        // The centre avoids edge pixels. JPEG decoding and scaling shift colours slightly, hence
        // the tolerance of 8 per channel.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int expected = PHOTO_COLOURS[position];
        String message = "photo " + position + ": " + Integer.toHexString(pixel);
        assertTrue(message, Math.abs(Color.red(pixel) - Color.red(expected)) < 8);
        assertTrue(message, Math.abs(Color.green(pixel) - Color.green(expected)) < 8);
        assertTrue(message, Math.abs(Color.blue(pixel) - Color.blue(expected)) < 8);
    }

    /** A state that a test waits for. */
    interface Condition
    {
        boolean done();
    }

    /** Runs the main looper until the condition holds, while background loads finish. */
    static void waitFor(Condition condition)
    {
        // At most 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && !condition.done(); i++) {
            // Runs posted main-thread work, such as a finished load's onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Lets the background loads progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again so that running out of rounds fails the test.
        assertTrue("timed out", condition.done());
    }

    @Test
    public void launcherOpensGalleryWithTitleGridAndEachPhotosThumbnail()
    {
        Gallery58729 gallery = launch();

        assertEquals("Wallpapers", gallery.getSupportActionBar().getTitle());
        // The gallery is the first screen: its own class is its only parent, so no Up arrow.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // 720 px wide, 1280 px high: a third of the shorter side fits three columns.
        assertEquals(3, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        for (int i = 0; i < PHOTO_COLOURS.length; i++) {
            assertPhotoColour(i, ((BitmapDrawable) thumbnail(gallery, i).getDrawable()).getBitmap());
            // A shown thumbnail has its tag cleared.
            assertNull(thumbnail(gallery, i).getTag());
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void aWidthThatTilesDoNotFillGetsAnExtraColumn()
    {
        // No waiting is needed, since only the span count is checked.
        Gallery58729 gallery = Robolectric.buildActivity(Gallery58729.class).setup().get();

        // 1280 px over 240 px tiles is 5.3, so six columns.
        assertEquals(6, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aThumbnailIsNotShownInAViewThatMovedOnToAnotherPhoto()
    {
        Context context = RuntimeEnvironment.getApplication();
        String path = "Gallery58729/gallery_465402_333925_58729/photo1.jpg";
        ThumbnailCache cache = ThumbnailCache.getInstance(context);
        ImageView recycled = new ImageView(context);
        // Its tag names another path, as a recycled view's would.
        recycled.setTag("another photo");
        final ImageView waiting = new ImageView(context);
        waiting.setTag(path);

        // Both miss the cache, and each starts a load.
        assertNull(cache.get(path, new ThumbnailRequest(recycled, path)));
        assertNull(cache.get(path, new ThumbnailRequest(waiting, path)));
        // Loads run in order, so the recycled view's load has finished once the other shows.
        waitFor(new Condition() {
            @Override
            public boolean done()
            {
                return waiting.getDrawable() != null;
            }
        });

        // The recycled view is left untouched.
        assertNull(recycled.getDrawable());
        assertEquals("another photo", recycled.getTag());
        // The load filled the cache, so this request is answered at once.
        assertEquals(waiting.getDrawable(), cache.get(path, new ThumbnailRequest(recycled, path)));
    }

    @Test
    public void tappingAThumbnailOpensItsPhotoWithUpBackToTheGallery()
    {
        Gallery58729 gallery = launch();

        // Position 2 is the third photo.
        item(gallery, 2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery58729_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));

        Gallery58729_Content content = Robolectric.buildActivity(Gallery58729_Content.class, started).setup().get();
        assertEquals("Wallpapers", content.getSupportActionBar().getTitle());
        ImageView photo = (ImageView) content.findViewById(R.id.photo);
        assertPhotoColour(2, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up leads to the first parent class and finishes this screen.
        shadowOf(content).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery58729.class.getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
