/*
 * Drives "Set as wallpaper" from the long-press menu down each path the gallery takes. With
 * storage permission the photo is copied under Pictures and offered to a Set as chooser. Without
 * permission a rationale dialog or a direct request comes first, and the copy follows only on a
 * grant. When only the system picker resolves, the picker opens. At API 5 the wallpaper is set
 * directly and its change is toasted once. One test forges SDK_INT, and the real value is restored
 * after every test.
 */
package com.elnorix.GraffitiHDWallpaperG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** "Set as wallpaper" from a thumbnail's long-press menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest
{

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * This is read when the class loads, before any test forges it, so restoreSdk always has the
     * real level to put back.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk()
    {
        // ReflectionHelpers writes the static field; unless it is put back, later tests would run
        // as API 5.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    /** The app's copy of a wallpaper under Pictures. */
    static File picture(String name)
    {
        // Copies land in Pictures/Graffiti HD Wallpaper G/ under the given file name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Graffiti HD Wallpaper G/" + name);
    }

    /** The bytes of the photo at the position. */
    static byte[] photo(int position) throws IOException
    {
        // Photo files are numbered from one, so position 0 is photo1.jpg.
        String path = "Gallery58729/gallery_465402_333925_58729/photo" + (position + 1) + ".jpg";
        return ShareTest.read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** Asserts that the file holds the bytes of the photo at the position. */
    static void assertPhoto(int position, File file) throws IOException
    {
        assertArrayEquals(photo(position), ShareTest.read(new FileInputStream(file)));
    }

    /** Asserts that the "Set as" chooser started for a content URI, and nothing else did. */
    static void assertSetAsChooserStarted(Gallery58729 gallery)
    {
        // getNextStartedActivity removes the intent it returns, so the null check at the end
        // proves nothing else, such as the picker, was started.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void theMenuHasItsTitleAndBothItems()
    {
        Gallery58729 gallery = Gallery58729Test.launch();

        Gallery58729Test.item(gallery, 0).performLongClick();

        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        // The menu holds exactly the two items, in this order.
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", ((MenuItem) items.getItemAtPosition(0)).getTitle().toString());
        assertEquals("Share", ((MenuItem) items.getItemAtPosition(1)).getTitle().toString());
    }

    @Test
    public void withPermissionEachWallpaperIsCopiedUnderANewNameAndOfferedToSetAs() throws IOException
    {
        // Permission is granted before launch, so the menu choice takes the path that copies at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery58729 gallery = Gallery58729Test.launch();

        Gallery58729Test.pickFromMenu(gallery, 2, "Set as wallpaper");
        // The first copy is named wallpaper.jpg.
        assertPhoto(2, picture("wallpaper.jpg"));
        assertSetAsChooserStarted(gallery);

        Gallery58729Test.pickFromMenu(gallery, 0, "Set as wallpaper");
        // wallpaper.jpg already exists, so the second copy is named wallpaper1.jpg rather than
        // overwriting the first.
        assertPhoto(0, picture("wallpaper1.jpg"));
        assertSetAsChooserStarted(gallery);
    }

    @Test
    public void withoutPermissionTheRationaleDialogAsksAndAGrantAppliesTheWallpaper() throws IOException
    {
        Gallery58729 gallery = Gallery58729Test.launch();
        // This makes the gallery show its rationale dialog before it asks for the permission.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        Gallery58729Test.pickFromMenu(gallery, 1, "Set as wallpaper");
        android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the dialog's button posted, so the permission request is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Nothing is copied while the request is still unanswered.
        assertFalse(picture("wallpaper.jpg").exists());
        // Cleared so that the chooser check after the grant sees only what the grant started.
        shadowOf(gallery).clearNextStartedActivities();

        // The user's answer is delivered by hand, with the request code and permissions that the
        // gallery asked with.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertPhoto(1, picture("wallpaper.jpg"));
        assertSetAsChooserStarted(gallery);
    }

    @Test
    public void withoutPermissionOrRationaleItIsRequestedAndADenialDoesNothing()
    {
        Gallery58729 gallery = Gallery58729Test.launch();

        Gallery58729Test.pickFromMenu(gallery, 1, "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(gallery).clearNextStartedActivities();

        gallery.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // An empty result array, as for a cancelled request, must do nothing either.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertFalse(picture("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void whenNoAppTakesSetAsThePickerOpens()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails instead of
        // being recorded, and only the picker intent is registered below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), picker);
        Gallery58729 gallery = Gallery58729Test.launch();

        // The Set as chooser has no resolver here, so the gallery falls back to the picker.
        Gallery58729Test.pickFromMenu(gallery, 3, "Set as wallpaper");

        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(gallery).getNextStartedActivity().getAction());
    }

    /**
     * Takes the wallpaper service's place: Robolectric's own WallpaperManager shadow needs a class
     * that SDK 35 lacks and fails to load. Keeps the stream that a wallpaper is set from.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService
    {

        /**
         * Static, because Robolectric creates the shadow itself and the test reads the result from
         * the class.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
                throws IOException
        {
            // Keeps the bytes that the gallery passed, so the test can compare them with the
            // asset.
            wallpaper = ShareTest.read(data);
            // Any positive id stands for a set that succeeded.
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void withoutAPickerTheWallpaperIsSetDirectlyAndItsChangeToastedOnce() throws IOException
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery58729 gallery = Gallery58729Test.launch();
        // WallpaperManager's picker came with API 7.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ECLAIR);

        // With SDK_INT at API 5 the gallery skips the picker and sets the wallpaper through
        // WallpaperManager.
        Gallery58729Test.pickFromMenu(gallery, 3, "Set as wallpaper");
        // The SDK is put back right after the pick, so only the menu choice runs as API 5.
        restoreSdk();

        assertArrayEquals(photo(3), WallpaperService.wallpaper);
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after a single set must still give only one toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Runs the queued broadcasts, so their receivers have acted before the toast is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWallpaperChangeTheAppDidNotStartShowsNoToast()
    {
        Gallery58729 gallery = Gallery58729Test.launch();

        // This change was not started through the menu, so the gallery must not toast it.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ShadowToast.shownToastCount());
    }
}
