/*
 * Serves files packaged in the app's assets, taking the asset name from the uri path without its
 * leading slash. query returns one row with a display name, mime type, a _data value and, when the
 * asset can be opened and is not empty, its byte size. openAssetFile and openTypedAssetFile open
 * the asset itself through the AssetManager cached in onCreate, and turn any open failure into
 * FileNotFoundException with a localized message. getType and query report every uri as image/jpeg
 * whatever its content. delete, insert and update change nothing, and openFile returns null.
 */
package com.taltatec.ateezlyrics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files from the application's assets, addressed by the uri path.
 */
public class FileAssetProvider extends ContentProvider {

    //***************************************
    // Private methods
    //***************************************
    private static String buildErrorMessage(Uri uri) {
        // Formats the localized "unable to open" string with the uri; both open methods use the
        // result as their FileNotFoundException message.
        Context context = AndromoApplication.getInstance();
        String errorMsg = context.getString(R.string.unable_to_open_file, uri);
        return errorMsg;
    }

    //***************************************
    // Private members
    //***************************************
    private AssetManager assetManager;

    //***************************************
    // ContentProvider stub methods
    //***************************************
    @Override
    public boolean onCreate() {
        // query and the open methods all read this AssetManager, so they depend on onCreate having
        // run first.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Not supported
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed for every uri and matches the mime_type column that query reports.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Not supported
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Not supported, assets are served through openAssetFile
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Not supported
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Dropping the leading '/' turns a path such as /Gallery203885/gallery_2/a.jpg into the
        // asset name Gallery203885/gallery_2/a.jpg.
        String fileName = uri.getPath().substring(1);

        // try to get length of file
        long length = 0;
        if (fileName != null) {
            try {
                // The descriptor is opened only to read the length and is closed right away. If
                // openFd throws, the length stays zero.
                AssetFileDescriptor fd = assetManager.openFd(fileName);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ex) {
                        // ignore
                    }
                }
            } catch (IOException ose) {
                // length will be zero in this case
            }
        }

        // setup projection based on if we have a byte length or not
        String[] projAvailable;
        // A zero length covers both an asset that could not be opened and an empty one. Either way
        // the SIZE column is left out instead of reporting 0, so the row below has three values
        // instead of four.
        if (length == 0) {
            projAvailable = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    "mime_type",
                    "_data"
            };
        } else {
            projAvailable = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    "mime_type",
                    "_data"
            };
        }

        MatrixCursor cursor = new MatrixCursor(projAvailable);
        if (length == 0) {
            // Display name and _data both hold the last path segment, for example "a.jpg" for
            // .../gallery_2/a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

        // The asset name is derived the same way as in query.
        String assetFileName = uri.getPath().substring(1);
        if (assetFileName == null) {
            String errorMsg = buildErrorMessage(uri);
            throw new FileNotFoundException(errorMsg);
        }

        AssetFileDescriptor afd = null;
        try {
            // The opened descriptor is returned to the caller, who then owns it and must close it.
            afd = assetManager.openFd(assetFileName);
        } catch (IOException ex) {
            String errorMsg = buildErrorMessage(uri);
            throw new FileNotFoundException(errorMsg);
        }

        return afd;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are not consulted, so this behaves exactly like openAssetFile.
        String assetFileName = uri.getPath().substring(1);
        if (assetFileName == null) {
            String errorMsg = buildErrorMessage(uri);
            throw new FileNotFoundException(errorMsg);
        }

        AssetFileDescriptor afd = null;
        try {
            afd = assetManager.openFd(assetFileName);
        } catch (IOException ex) {
            String errorMsg = buildErrorMessage(uri);
            throw new FileNotFoundException(errorMsg);
        }

        return afd;
    }



}
