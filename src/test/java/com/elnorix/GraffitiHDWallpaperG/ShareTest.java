/*
 * Checks that Share from the long-press menu starts a chooser around an ACTION_SEND intent. That
 * intent's stream is a content URI under FileAssetProvider's authority, and reading it through the
 * resolver yields the asset's own bytes. A path that names no asset, opened on the provider's
 * client, must throw FileNotFoundException.
 */
package com.elnorix.GraffitiHDWallpaperG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** "Share" from a thumbnail's long-press menu, and the provider that serves the shared photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest
{

    /**
     * Reads the whole stream into memory in 4096-byte chunks and closes it; WallpaperTest reuses
     * this helper for assets, files and the wallpaper stream.
     */
    static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A read can return fewer bytes than the buffer holds, so only the first n bytes are
        // written.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void shareSendsThePhotosContentUriThatTheProviderServes() throws IOException
    {
        Gallery58729 gallery = Gallery58729Test.launch();

        // Position 1 is the second grid entry, whose file is photo2.jpg, as the path below
        // expects.
        Gallery58729Test.pickFromMenu(gallery, 1, "Share");

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String path = "Gallery58729/gallery_465402_333925_58729/photo2.jpg";
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.elnorix.GraffitiHDWallpaperG.provider.FileAssetProvider/" + path,
                uri.toString());

        ContentResolver resolver = gallery.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(uri));
        // Comparing bytes shows that the provider passes the asset through unchanged, not just
        // that the URI has the right form.
        assertArrayEquals(read(gallery.getAssets().open(path)), read(resolver.openInputStream(uri)));
    }

    @Test(expected = FileNotFoundException.class)
    public void aPathThatNamesNoAssetIsNotFound() throws Exception
    {
        String authority = "com.elnorix.GraffitiHDWallpaperG.provider.FileAssetProvider";
        // Asked of the provider itself, so that a missing provider fails otherwise.
        ContentProviderClient provider = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(authority);
        provider.openAssetFile(Uri.parse("content://" + authority + "/none.jpg"), "r");
    }
}
