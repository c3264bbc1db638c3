package com.elnorix.GraffitiHDWallpaperG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/** The app's one cache of thumbnails decoded from its photo assets. */
public class ThumbnailCache
{

    private static ThumbnailCache instance;

    private final Context context;
    /** Decoded thumbnails by asset path, bounded to an eighth of the heap, in KiB. */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
                // Counted in KiB like the limit: a 64 MiB heap gives a limit of 8192 KiB, and a
                // 240 × 240 ARGB_8888 bitmap counts 225.
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable)
                {
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private ThumbnailCache(Context context)
    {
        this.context = context;
    }

    /** Returns the cache of the context's application. */
    public static synchronized ThumbnailCache getInstance(Context context)
    {
        Context application = context.getApplicationContext();
        // A different application context gets a fresh, empty cache, so bitmaps from an old one
        // are not kept.
        if (instance == null || instance.context != application) {
            instance = new ThumbnailCache(application);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the path, or null after starting to load it off the main
     * thread; once loaded it is shown in the request's view if that view still wants this path.
     */
    public BitmapDrawable get(String path, ThumbnailRequest request)
    {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // Each miss starts its own load, so two requests for one path decode it twice. Must be
            // called on the main thread, as AsyncTask requires.
            new LoadTask(request).execute();
        }
        return drawable;
    }

    /** Decodes the asset at the path, scaled down by powers of two to no less than size px. */
    private Bitmap decode(String path, int size) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size and decodes no pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getAssets().open(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // For a 1920 × 1080 photo and size 240, the factor stops at 4, giving 480 × 270. A size of
        // 0 or below, as MATCH_PARENT gives, keeps the full size.
        while (size > 0 && Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        // Fresh options clear inJustDecodeBounds. The stream is opened again because the first
        // pass consumed it.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Loads one request's thumbnail in the background and hands it to its view. */
    private final class LoadTask extends AsyncTask<Void, Void, BitmapDrawable>
    {

        private final ThumbnailRequest request;
        private final int size;

        LoadTask(ThumbnailRequest request)
        {
            this.request = request;
            // Read on the main thread: the view's layout width is the thumbnail's size.
            this.size = request.view.getLayoutParams() != null
                    ? request.view.getLayoutParams().width : 0;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params)
        {
            try {
                Bitmap bitmap = decode(request.path, size);
                // An undecodable asset gives null, which is neither cached nor shown, so the next
                // get tries again.
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BitmapDrawable drawable)
        {
            if (drawable == null) {
                return;
            }
            // Cached even when the view has moved on, so a later get finds it.
            cache.put(request.path, drawable);
            // The view may have been recycled for another photo meanwhile; then it is left alone.
            if (request.path.equals(request.view.getTag())) {
                request.view.setImageDrawable(drawable);
                // A cleared tag marks the view as filled.
                request.view.setTag(null);
            }
        }
    }
}
