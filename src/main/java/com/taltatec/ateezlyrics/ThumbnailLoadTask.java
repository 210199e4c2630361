/*
 * Background decoder for list thumbnails: ImageCache starts it on a miss, and doInBackground
 * decodes the asset at the view's layout width. onPostExecute then runs on the main thread and
 * stores the result in the cache. The view's tag holds the file the view currently wants, so a
 * recycled view is only updated if it still asks for this file. The photo detail screen also calls
 * decodeAsset directly for full-size images.
 */
package com.taltatec.ateezlyrics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an asset photo off the main thread into the image cache, and shows it on the view while
 * the view's tag still names that file.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String fileName;

    public ThumbnailLoadTask(ImageView imageView, String fileName) {
        this.imageView = imageView;
        this.fileName = fileName;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // The thumbnail is square: the layout width serves as both limits.
        int size = imageView.getLayoutParams().width;
        try {
            Bitmap bitmap = decodeAsset(imageView.getContext().getAssets(), fileName, size, size);
            return bitmap != null ? new BitmapDrawable(imageView.getResources(), bitmap) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable thumbnail) {
        if (thumbnail == null) {
            return;
        }
        ImageCache.getInstance(imageView.getContext()).put(fileName, thumbnail);
        // The cache is filled even when the view has moved on, so the next request for this file
        // is a hit. Clearing the tag afterwards marks the view as served.
        if (fileName.equals(imageView.getTag())) {
            imageView.setImageDrawable(thumbnail);
            imageView.setTag(null);
        }
    }

    /**
     * Decodes an asset image reduced by the smallest power of two that fits it within maxWidth by
     * maxHeight.
     */
    static Bitmap decodeAsset(AssetManager assets, String path, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = assets.open(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }

        options.inSampleSize = 1;
        // Example: a 3000x2000 image with limits 2048x2048 fails at 1 (3000 > 2048) and passes at
        // 2 (1500x1000), so it decodes at half size.
        while (options.outWidth / options.inSampleSize > maxWidth
                || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        // The bounds pass consumed the first stream, so a fresh one is opened for the pixel
        // decode.
        options.inJustDecodeBounds = false;
        in = assets.open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
