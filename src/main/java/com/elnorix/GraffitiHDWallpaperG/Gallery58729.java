package com.elnorix.GraffitiHDWallpaperG;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery58729 extends AndromoActivity
        implements ItemClickListener
{

    /** Enables the share menu option. */
    private static boolean shareEnabled = true;
    /** Enables the wallpaper / apply as menu option. */
    private static boolean wallpaperEnabled = !FeatureFlags.isRestricted();

    /** Checks whether the parent activity is reachable. */
    private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker =
            new AndromoActivity.ParentReachabilityChecker();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Holds the code handed to requestPermissions from the rationale dialog;
     * onRequestPermissionsResult acts only on code 2, so the two must match.
     */
    int permissionRequestCode;

    /** The current Gallery ID, set on startup. */
    int galleryId = -1;
    /**
     * The adapter position of the item picked for "Set as wallpaper", kept so
     * onRequestPermissionsResult can apply it once storage permission is granted.
     */
    private int selectedItemId;
    private int selectedIndex = -1;

    /** If set to true, displays a toast on wallpaper change. */
    private boolean wallpaperSetPending = false;

    /** Receiver for WALLPAPER_CHANGED broadcasts. */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    /** Size of the square thumbnail ImageView, in px. */
    private int thumbnailSize = 0;
    /** Number of columns to fill the screen. */
    private int columnCount = 0;
    /** Layout type to use for the photos' display. */
    private int layoutType = LAYOUT_TYPE_GRID;

    /** Layout type using a grid of square thumbnails. */
    private final static int LAYOUT_TYPE_GRID = 1;
    /** Layout type using a linear list. */
    private final static int LAYOUT_TYPE_LIST = 0;

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery58729_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pos = item.getItemId();
        // The menu item ID carries the adapter position, so -1 means the item was not added by
        // PhotoViewHolder.onCreateContextMenu.
        if (pos == -1) {
            // This not our menu, pass to super.
            return super.onContextItemSelected(item);
        }
        // Group IDs match those used in onCreateContextMenu: 1 is wallpaper, 3 is share. Group 2
        // is never added there and does nothing.
        switch (item.getGroupId())
        {
            case 1: // Set as wallpaper.
                if (wallpaperEnabled) {
                    // Must stay 2 to match both the direct request below and the case handled in
                    // onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedItemId = pos;
                    // The image is copied into the public Pictures folder before it is applied,
                    // which needs write access to external storage.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show a message, then open a permission request dialog.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface, int i)
                                        {
                                            switch (i)
                                            {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(
                                                            Gallery58729.this,
                                                            new String[] {Manifest.permission
                                                                    .WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    return;
                                            }
                                        }
                                    };
                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener);
                            builder.create().show();
                            // The wallpaper is applied later, from onRequestPermissionsResult, if
                            // the user grants the permission.
                            return true;
                        } else {
                            // No explanation needed; request the permission.
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            return true;
                        }
                    } else {
                        applyWallpaper(selectedItemId);
                    }
                }
                return true;
            case 2: // Save.
                return true;
            case 3: // Share - open a sharing chooser intent.
                if (shareEnabled)
                {
                    Intent shareIntent = null;
                    if (shareEnabled)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String path = getPhotoPath(pos);
                        // getPhotoPath returns the same "" literal when there is no file name, so
                        // this reference comparison matches that case; a string built some other
                        // way would not match.
                        if (path != "") {
                            // The content URI names the app's asset provider followed by the asset
                            // path, e.g. ".../Gallery58729/gallery_465402_333925_58729/a.jpg".
                            shareIntent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    Uri.parse(
                                            "content://"
                                                    + "com.elnorix.GraffitiHDWallpaperG"
                                                    + ".provider.FileAssetProvider"
                                                    + "/" + path));
                            shareIntent = Intent.createChooser(
                                    shareIntent,
                                    getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Copies an item's image file into the Pictures folder (creating it if necessary)
     * and returns a URI to the copied file (or null if this fails).
     */
    private Uri copyPhotoToPictures(int indexPosition, boolean setAsWallpaper)
    {
        // First, fetch metadata such as file name.
        Uri uri = null;
        File target = null;
        String fileUri = null;
        String path = getPhotoPath(indexPosition);
        if (path != "")
        {
            uri = Uri.parse(path);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // lastIndexOf returns -1 when there is no dot, and substring(-1) then throws, so
                // every photo file name must have an extension.
                String extension = filename.substring(filename.lastIndexOf("."));
                String prefix;
                if (setAsWallpaper) {
                    prefix = "wallpaper";
                    // filename was already dereferenced above, so this null check cannot prevent a
                    // failure; only the empty case reaches it.
                    if (filename == null || "".equals(filename)) {
                        prefix = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        // Wallpaper copies all take the base name "wallpaper", for example
                        // wallpaper.jpg, wallpaper1.jpg, and so on.
                        filename = prefix;
                    }
                } else {
                    prefix = "image";
                    if (filename == null || "".equals(filename)) {
                        prefix = "image";
                        extension = ".jpg";
                    } else {
                        // Plain saves keep the original name, which still includes its extension,
                        // e.g. "a.jpg" becomes "a.jpg.jpg".
                        prefix = filename;
                    }
                }

                // Create target directory, if it doesn't exist yet.
                File picturesDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Graffiti HD Wallpaper G");
                }
                else {
                    picturesDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Graffiti HD Wallpaper G");
                }
                // mkdirs can fail, for example without storage permission; the copy below then
                // throws IOException, which is caught, and null is returned.
                if (!picturesDir.exists())
                    picturesDir.mkdirs();

                String absDirPath = picturesDir.getAbsolutePath();
                if (absDirPath != null) {
                    // Both paths lead here without a separator at the end, and uniqueFilePath
                    // inserts one.
                    fileUri = uniqueFilePath(absDirPath, prefix, extension);
                }
                if (fileUri != null) {
                    // Create a URI to the target location for the calling activity.
                    uri = Uri.parse(fileUri);
                    if (uri != null) {
                        target = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (target != null)
                {
                    try {
                        // Assets are read through openFd, which needs them stored uncompressed in
                        // the APK, or it throws IOException.
                        copyStream(getResources().getAssets().openFd(path), target);
                        // Broadcast an intent for the MediaScanner to pick up the
                        // copied image.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        uri = null;
                    }

                }
            }
        }
        return uri;
    }

    /**
     * Returns a unique file path by trying incremental file names in the provided directory
     * until it finds an unused file name.
     *
     * @return Unique file URI string (file:///...filename...).
     */
    private static String uniqueFilePath(String absolutePathPrefix, String baseName,
                                         String extension) {
        // For prefix "wallpaper" and ".jpg" the names tried are wallpaper.jpg, wallpaper1.jpg,
        // wallpaper2.jpg, and so on, until a name is free.
        int count = 0;
        String filename = baseName + extension;
        File targetFile = new File(absolutePathPrefix, filename);
        while (targetFile.exists()) {
            count++;
            filename = baseName + count + extension;
            targetFile = new File(absolutePathPrefix, filename);
        }
        return "file://" + absolutePathPrefix + File.separator + filename;
    }


    /**
     * Copies an AssetFileDescriptor stream to a path.
     *
     * The descriptor is not closed here.
     */
    private static void copyStream(AssetFileDescriptor input, File targetFile)
    throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            // The copy is done in 8 KiB chunks. read returns -1 only at the end of the stream, so
            // the last partial chunk is written with its actual length.
            byte[] buffer = new byte[8192];
            int length = 0;
            while ((length = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, length);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                // Both streams are closed even after a failed read or write. If closing fails,
                // that exception replaces any earlier one.
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * pos must be a valid index into Gallery58729_photo_files, or this throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int pos) {
        String path = "";
        // Return the asset file that matches this position in the photo_files.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery58729_photo_files);
        // This compares references, not contents, so an empty entry from the resource array is not
        // reliably detected here.
        if (photoFiles[pos] != "") {
            // NOTICE: files are stored in subfolders of the gallery folder.
            path = "Gallery58729"
                    + "/" + "gallery_465402_333925_58729"
                    + "/" + photoFiles[pos];
        }
        return path;
    }


    /**
     * Sets the photo at the given position as wallpaper.
     */
    @SuppressWarnings("deprecation")
    private void applyWallpaper(int pos) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager path is used only below API 9 and when the helper
            // reports that direct setting is unsupported; every other case uses the
            // ACTION_ATTACH_DATA chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                    && !WallpaperIntentHelper.isDirectSetSupported())
            {
                // Set as wallpaper using the WallpaperManager.
                InputStream is = null;
                String path = getPhotoPath(pos);
                if (path != "") {
                    try {
                        // Set before the call so the WALLPAPER_CHANGED receiver can show the
                        // success toast; it is cleared on failure so no stale toast appears later.
                        wallpaperSetPending = true;
                        is = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(is);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (wallpaperEnabled) {
                // Set as wallpaper via an "attach data" chooser.
                String path = getPhotoPath(pos);
                if (path != "") {
                    // Save into Pictures/Graffiti HD Wallpaper G folder and return an URI.
                    Uri internalUri = copyPhotoToPictures(pos, wallpaperEnabled);
                    if (internalUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Look up the copied file in the MediaStore, or register it there.
                    File photoFile = new File(internalUri.getPath());
                    String fullPath = photoFile.getAbsolutePath();
                    Uri contentUri = null;
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { fullPath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else {
                        if (photoFile.exists()) {
                            // MediaStore refuses a row's _data from API 29 on, so the copy is
                            // added from its path by insertImage, which returns null on failure.
                            try {
                                String inserted = MediaStore.Images.Media.insertImage(
                                        getContentResolver(), fullPath, photoFile.getName(), null);
                                contentUri = inserted != null ? Uri.parse(inserted) : null;
                            } catch (FileNotFoundException e) {
                                // contentUri stays null and nothing is launched.
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Let the user pick an app to apply the image with.
                        Intent chooserIntent = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            // If no app handles ACTION_ATTACH_DATA, this falls back first to the
                            // system picker, then to setting the stream directly.
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // If available, open the WallpaperManager picker.
                            if (WallpaperIntentHelper.canOpenPicker()) {
                                WallpaperIntentHelper.openPicker(this);
                            }
                            else {
                                // Set as wallpaper using the WallpaperManager.
                                InputStream isBackup = null;
                                if (path != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        isBackup = getResources().getAssets().open(path);
                                        WallpaperManager.getInstance(this).setStream(isBackup);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException ex) {
                                        // Fail silently.
                                    } finally {
                                        try {
                                            if (isBackup != null)
                                                isBackup.close();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        // Launch the content detail activity for this position and set the current index.
        try {
            // The detail class is looked up by name; if it is absent, clicks do nothing.
            Class<?> c = Class.forName("com.elnorix.GraffitiHDWallpaperG"
                    + "." + "Gallery58729_Content");
            Intent intent = new Intent(this, c);
            // CLEAR_TOP reuses an existing detail activity in the stack instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Ignored: the detail activity is not available.
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Register wallpaper change callback.
        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering twice or skipping that call
        // would leak the receiver.
        registerReceiver(wallpaperChangedReceiver, wallpaperChangeFilter);

        if (galleryId == -1) {
            galleryId = GalleryIdResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery58729_activity_title);

        // Get a RecyclerView for the activity layout and bind an adapter to it.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Turn screen size into a 3-column grid.
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // The tile is a third of the shorter side. For 1080x1920: min(360, 640) = 360, which
            // gives 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // This adds a column when the width is not an exact multiple of the tile. For a width
            // of 1000 and a tile of 333: 1000/333 = 3 but 3.003 > 3, so there are 4 columns.
            if (columnCount < ((double) display.getWidth()) / thumbnailSize) {
                // Add an additional column if the scaled size doesn't quite fit.
                columnCount++;
            }
            // The tile is widened or narrowed so the columns fill the width exactly, e.g. 1000/4 =
            // 250.
            thumbnailSize = display.getWidth() / columnCount;

            // Configure the RecyclerView.
            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case LAYOUT_TYPE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    // Grid layout.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Specify an adapter.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == LAYOUT_TYPE_GRID) {
                // The 4f spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Configure an ad control and request a fresh ad.
        AdBannerHelper.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Configure an ad control and request a fresh ad.
        AdBannerHelper.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister wallpaper change callback.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // An empty result array means the request was interrupted, and that is treated as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission received - set as wallpaper.
                    applyWallpaper(selectedItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter handling mapping file paths to ImageViews, loading these using a ThumbnailCache.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter
    {

        private ThumbnailCache imageCache = null;
        // Resource ID of the thumbnail file list.
        int fileListResId = R.array.Gallery58729_photo_index_files;
        private final LayoutInflater inflater;

        Resources resources;

        // Thumbnail file names.
        String[] photoFiles;
        // A single thumbnail size for the entire index.
        private int thumbnailSize;
        // Item click handler for launching detail activities by position.
        private ItemClickListener clickListener;


        /**
         * Initializes a new adapter instance for the given context and thumbnail size (in pixels).
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            // The thumbnail list comes from a different array than getPhotoPath uses, so the two
            // arrays must stay in the same order and length for positions to line up.
            photoFiles = resources.getStringArray(fileListResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = itemClickListener;
        }


        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;

            if (holder != null && holder.thumbnail != null) {
                String fullPath = "Gallery58729"
                        + "/" + "gallery_465402_333925_58729"
                        + "/" + photoFiles[position];
                ThumbnailRequest request = new ThumbnailRequest(holder.thumbnail, fullPath);
                // Tag the view with the path being loaded.
                holder.thumbnail.setTag(fullPath);

                // Use the cached image if available.
                BitmapDrawable drawable = imageCache.get(fullPath, request);
                if (drawable != null)
                {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Inflate the custom layout.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // Instantiate the Holder object for this entry.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }


        /**
         * ViewHolder pattern for the PhotoAdapter, handling ImageView references.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            // A reference to the thumbnail ImageView.
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View view, int thumbnailSize,
                              ItemClickListener clickListener)
            {
                super(view);
                this.listener = clickListener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Set a square-size layout for the thumbnail.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // This can be RecyclerView.NO_POSITION (-1) while the layout is updating; that
                    // value is passed through unchecked.
                    int position = getAdapterPosition();
                    // Tell the ItemClickListener that the item at adapter position has been
                    // clicked.
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // Set the context menu ID to the adapter position so we can retrieve
                // the image on menu clicks by adapter position.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                // The toast shows only for changes this activity started; other wallpaper changes
                // are ignored.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperSetPending = false;
            }
        }
    }
}
