/*
 * A process-wide, lazily created cache of decoded thumbnails keyed by asset path;
 * ThumbnailLoadTask fills it, and views read it through getBitmap.
 */
package com.taltatec.ateezlyrics;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The thumbnails loaded so far, by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * LruCache counts each entry as 1 by default, so it keeps the 64 most recently used
     * thumbnails.
     */
    private final LruCache<String, BitmapDrawable> bitmaps = new LruCache<String, BitmapDrawable>(64);

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The cached thumbnail at once; else null, and the task loads it.
     */
    public BitmapDrawable getBitmap(String key, ThumbnailLoadTask task) {
        BitmapDrawable bitmap = bitmaps.get(key);
        if (bitmap == null) {
            // Runs on the thread pool, so several thumbnails can decode in parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return bitmap;
    }

    void put(String key, BitmapDrawable bitmap) {
        bitmaps.put(key, bitmap);
    }
}
