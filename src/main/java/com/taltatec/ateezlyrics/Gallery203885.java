/*
 * Shows a grid of square photo thumbnails read from assets under Gallery203885/gallery_2. Tapping
 * one opens a detail activity at that position, and a long press offers set-as-wallpaper and
 * share. onCreate derives the column count and width from the display, and PhotoAdapter binds each
 * cell through ImageCache using the photo_index_files array, while full-size paths come from the
 * photo_files array at the same position. Setting a wallpaper first checks storage-write
 * permission, then copies the asset into a Pictures subfolder, gets a MediaStore uri for it and
 * opens an ACTION_ATTACH_DATA chooser; when no activity can handle it, the code falls back to
 * WallpaperManager.setStream. The wallpaperPending flag links each wallpaper attempt to a
 * receiver, registered for the activity's lifetime, that shows a success toast on
 * ACTION_WALLPAPER_CHANGED.
 */
package com.taltatec.ateezlyrics;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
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

import com.taltatec.ateezlyrics.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery203885 extends AndromoActivity implements PhotoClickListener
{
    //**************************************
    // ParentChecker
    //**************************************
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The possible parent activity class names are read from a string-array resource rather
        // than hard-coded.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    //***************************************
    // Members
    //***************************************
    private static boolean wallpaperEnabled;
    /**
     * Both flags are static so that the static nested ThumbnailHolder can read them while building
     * its context menu. They are set once in the static initializer below.
     */
    private static boolean shareEnabled;
    /**
     * -1 means not set yet; onCreate replaces it with the value from ThemeHelper.
     */
    int savedPosition = -1;
    /**
     * Holds the adapter position picked from the context menu so the wallpaper can still be
     * applied after the asynchronous permission request returns in onRequestPermissionsResult.
     */
    private int selectedPosition;
    private int pendingIndex = -1;

    //**************************************
    // Activity settings and analytics
    //**************************************

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery203885_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    //***************************************
    // Activity Event Handlers
    //***************************************
    static
    {
        // The wallpaper item depends on a build flag, while sharing is always offered.
        wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
        shareEnabled = true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Set to 2 when a wallpaper is requested. The rationale dialog passes it as the permission
     * request code, which selects case 2 in onRequestPermissionsResult.
     */
    int pendingRequestCode;

    /**
     * Set to true just before each wallpaper attempt and cleared either by the receiver after it
     * shows its toast or by an IOException in setStream. The success toast therefore appears only
     * while an attempt started here is outstanding.
     */
    private boolean wallpaperPending = false;
    /**
     * The receiver is an inner class so it can read and clear wallpaperPending. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();


    // column width in pixels
    private int columnWidth = 0;
    private int columnCount = 0;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registering here rather than in onResume keeps the receiver active while another app,
        // such as the wallpaper chooser, is in front and this activity is paused.
        registerReceiver(wallpaperSetReceiver, intentFilter);


        // On a new instance savedPosition is still -1, so it is always filled from ThemeHelper
        // here.
        if (savedPosition == -1) {
            savedPosition = ThemeHelper.getInitialPosition(this);
        }

        // Setup the toolbar which is part of AndromoActivity
        setToolbarTitle(R.string.Gallery203885_activity_title);

        // Setup the RecyclerView
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Get the width of the phone
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The display's width and height are in pixels and drive the column sizing below.
            Display display = windowManager.getDefaultDisplay();

            // Scale the columnWidth to the smaller of the phone width and height divided by three
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);


            // Calculate how many columns are needed fully cover the screen
            columnCount = display.getWidth() / columnWidth;
            // The comparison rounds a partial column up. For a 1000x1920 display the start width
            // is min(333, 640) = 333 and 1000/333 = 3, but 3 < 3.003, so the count becomes 4 and
            // the final width is 1000/4 = 250. For 1080x1920 the start width is 360 and the count
            // stays 3 with no remainder.
            if (columnCount < (double)display.getWidth() / (double)columnWidth) {
                columnCount++;
            }

            // Calcuate the actual column width to fill the entire screen
            columnWidth = display.getWidth() / columnCount;


            // Tells the RecyclerView that item changes do not change its own size, so it can skip
            // relayout of itself when the adapter changes.
            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The final column width becomes the thumbnail edge length, and this activity receives
            // the taps through PhotoClickListener.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1)
            {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4));
            }

            recyclerView.setAdapter(adapter);

        }

        // Setup the ad loader
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered after super.onDestroy, pairing with the registration in
        // onCreate.
        super.onDestroy();

        // Remove the wallpaper notification receiver
        unregisterReceiver(wallpaperSetReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Once delayed ad loading fires, the banner is loaded again into the same container with
        // the same placement as in onCreate.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
    }

    //***************************************
    // Private classes
    //***************************************
    public final static class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail file names come from photo_index_files, and their count is the item count.
         * getPhotoPath reads photo_files by the same position, so the two arrays must line up
         * entry for entry.
         */
        String[] photoFiles;
        Resources resources;
        /**
         * Shared ImageCache instance, used to look up or load each thumbnail by its asset path.
         */
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        int photoFilesResId = R.array.Gallery203885_photo_index_files;
        /**
         * Edge length in pixels of the square thumbnails, equal to the column width computed in
         * onCreate.
         */
        private int thumbnailSize;

        public PhotoAdapter(Context context, int w, PhotoClickListener l) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = w;
            this.clickListener = l;

        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Each holder wraps an index_grid_entry view whose thumbnail is sized to
            // thumbnailSize.
            View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.index_grid_entry, parent, false);
            holder = new ThumbnailHolder(view, thumbnailSize, clickListener);
            return holder;

        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder h = (ThumbnailHolder)holder;
            if (h != null && h.thumbnail != null) {
                // This will cause the two strings to be concatenated as one long string
                String f1 = "Gallery203885/gallery_2";

                // For example, the entry "a.jpg" gives the asset path
                // "Gallery203885/gallery_2/a.jpg".
                String fname = f1 + "/" + photoFiles[position];

                ThumbnailLoadTask task = new ThumbnailLoadTask(h.thumbnail, fname);
                // The tag records which asset this recycled view is now bound to. It is cleared
                // below when the cache returns the bitmap immediately.
                h.thumbnail.setTag(fname);

                
                // When getBitmap returns null, the view keeps its current drawable and its tag,
                // and the task has been handed to the cache.
                BitmapDrawable thumbnail = imageCache.getBitmap(fname, task);

                if (thumbnail != null) {
                    h.thumbnail.setImageDrawable(thumbnail);
                    h.thumbnail.setTag(null);
                }
            }
        }

        private PhotoClickListener clickListener;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id so onContextItemSelected can
                // read it back with getItemId. Group 1 is wallpaper and group 3 is share, matching
                // the switch there.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position goes to onPhotoSelected, which puts it into the detail intent.
                    int index = getAdapterPosition();
                    listener.onPhotoSelected(index);
                }
            }

            public ThumbnailHolder(View view, int sz, PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail into an sz by sz square so each cell matches the
                    // computed column width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sz, sz);
                    thumbnail.setLayoutParams(params);
                }
            }
        }
    }

    //***************************************
    // Helper Methods
    //***************************************
    private String getPhotoPath(int index) {
        // Maps a position to its full-size asset path through the photo_files array; for example,
        // the entry "b.jpg" gives "Gallery203885/gallery_2/b.jpg". The copy, setStream and share
        // paths all use this result.
        Resources res = getResources();
        // File names are stored as array entires
        String[] fnames = res.getStringArray(R.array.Gallery203885_photo_files);

        String resName = "";
        if (fnames[index] != "") {
            // This will cause the two strings to be concatenated as one long string
            String f1 = "Gallery203885";
            resName = f1 + "/" + "gallery_2" + "/" + fnames[index];
            
        }
        return resName;
    }

    
    /**
     * Copies the photo to public storage first, because the attach-data chooser is given a
     * MediaStore content uri for a real file rather than an asset.
     */
    private  void launchSetAsWallpaper(int i) {
        if (wallpaperEnabled) {
            String resName = getPhotoPath(i);
            if (resName != "") {
                // The copy must exist on disk before findOrInsertMediaUri runs, since that method
                // looks the file up by its absolute path or inserts a row only when the file
                // exists.
                Uri photo = saveToPictures(i, wallpaperEnabled);
                Uri uri = findOrInsertMediaUri(this, new File(photo.getPath()));

                if (uri != null)
                {
                    // Show the attach data dialog
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                    attachIntent.setDataAndType(uri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app the user picks read the media uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



                    try {
                        // The ACTION_WALLPAPER_CHANGED broadcast shows the success toast.
                        wallpaperPending = true;
                        // wallpaperPending is set before the chooser starts, so the later
                        // ACTION_WALLPAPER_CHANGED broadcast produces the success toast.
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex) {

                        // Reached when no activity handles the chooser. A build-specific fallback
                        // handler is preferred; otherwise the asset is streamed straight into
                        // WallpaperManager.
                        if (WallpaperUtils.hasFallbackHandler()){
                            WallpaperUtils.launchFallbackHandler(this);
                        }
                        else {

                            if (resName == "") {
                                // Nothing to do
                                return;
                            }

                            // try-with-resources closes the asset stream. An IOException clears
                            // the pending flag and shows the failure toast instead.
                            try (InputStream is = getResources().getAssets().open(resName)) {
                                wallpaperPending = true;
                                WallpaperManager.getInstance(this).setStream(is);
                            }
                            catch (IOException ex1) { wallpaperPending = false; Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); }
                            catch (NullPointerException ex1) { }

                        }
                    }

                }

            }
        }
    }


    /**
     * Looks up the MediaStore row whose DATA column equals the absolute path. An existing row
     * gives EXTERNAL_CONTENT_URI with its id appended. Otherwise, if the file exists, a new row
     * holding only DATA is inserted and its uri returned. If neither applies, the result is null.
     * The cursor is closed in every case.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        Uri result = null;
        String path = imageFile.getAbsolutePath();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        String where = MediaStore.Images.Media.DATA + "=? ";
        String[] selection = {path};
        Cursor cursor = context.getContentResolver().query(uri, projection, where, selection, null);
        File file = new File(path);
        if (cursor != null && cursor.moveToFirst()) {
            // The file exists in media store.
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idIndex);
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            // The image file exists but is not in the media store yet.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            ContentResolver resolver = context.getContentResolver();
            result = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) cursor.close();
        return result;
    }


    private Uri saveToPictures(int index, boolean wallpaper) {
        String resName = getPhotoPath(index);


        // Make sure we have a valid res name
        if (resName != "") {

            Uri pic = Uri.parse(resName);



            if (pic != null) {

                String lastName = pic.getLastPathSegment();
                String name = lastName;
                int idxExt = lastName.lastIndexOf(".");
                // The extension keeps its dot, so "sunset.jpg" gives ".jpg".
                String ext = lastName.substring(idxExt);

                // In wallpaper mode the first copy is named wallpaper.jpg, and later ones become
                // wallpaper1.jpg, wallpaper2.jpg and so on through buildUniquePath.
                if (wallpaper) {
                    if (lastName != null && !"".equals(lastName)) {
                        idxExt = lastName.lastIndexOf(".");
                        ext = lastName.substring(idxExt);
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (lastName == null || "".equals(lastName)) {
                    name = "image";
                    ext = ".jpg";
                }

                // Get the picture folder path
                File intentFolder = null;
                // From FROYO on, the platform's public Pictures directory is used; older versions
                // build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    intentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "ATEEZ Lyrics");
                } else {
                    intentFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "ATEEZ Lyrics");

                }
                // Create the directory if it doesn't exist
                if (!intentFolder.exists()) intentFolder.mkdirs();

                // Generate a unque path for the image
                String filePath = intentFolder.getAbsolutePath();
                if (filePath != null) {
                    filePath = buildUniquePath(filePath, name, ext);
                }
                Uri uri = null;
                File path = null;
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                    if (uri != null) {
                        path = new File(uri.getPath());
                    }
                }
                if (path != null) {
                    try {


                        // The asset is opened as a descriptor and copied. The scan broadcast then
                        // asks the media scanner to index the new file.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(resName);

                        copyAsset(afd, path);

                        // Broadcast the image to refresh the title.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // No partial copy is left for the media store lookup to index.
                        path.delete();
                    }

                }

                return uri;

            }
        }

        return null;
    }

    private static String buildUniquePath(String path, String name, String ext) {

        File result = null;
        String fname = name + ext;
        int index = 0;
        result = new File(path, fname);

        while (result.exists() == true) {
            index++;
            fname = name + index + ext;
            result = new File(path, fname);
        }

        return "file://" + path + File.separator + fname;
    }


    /**
     * Streams the asset into path through an 8192-byte buffer until read returns -1, then closes
     * both streams in finally.
     */
    private static void copyAsset(AssetFileDescriptor afd, File path) throws IOException {
        // Print and rethrow any IO failure while copying or closing
        byte[] buffer = new byte[8192];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            InputStream is = afd.createInputStream();
            bis = new BufferedInputStream(is);
            FileOutputStream fos = new FileOutputStream(path);
            bos = new BufferedOutputStream(fos);
            int count = 0;

            while ((count = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (bis != null) bis.close();

                // Closing the buffered output flushes its last bytes to the file, so the copy is
                // complete only after this close succeeds.
                if (bos != null) bos.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    //***************************************
    // ContextMenu Methods
    //***************************************
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        // The item id is the adapter position set in onCreateContextMenu; -1 is
        // RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder has no
        // current position.
        int index = item.getItemId();
        if (index == -1) {
            // Nothing selected so don't handle it
            return super.onContextItemSelected(item);
        }

        // Group 1 is wallpaper and group 3 is share. No group 2 item is added in
        // onCreateContextMenu, but if one arrives it is still consumed.
        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // Request code 2 ties the permission result back to the wallpaper action
                    // through case 2 in onRequestPermissionsResult.
                    pendingRequestCode = 2;
                    selectedPosition = index;
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Write access is needed because saveToPictures copies into the public
                    // Pictures directory.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // The request is made only on the positive button; Cancel
                                        // simply closes the dialog.
                                        ActivityCompat.requestPermissions(Gallery203885.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton("OK", listener)
                                .setNegativeButton("Cancel", listener)
                                .create()
                                .show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Call the apply wallpaper routine to launch the cropping activity
                        applyWallpaper(selectedPosition);
                    }
                }


                // The item counts as handled even when wallpaper is disabled.
                result = true;
                break;
            }
            case 2: {
                // Nothing to do here
                result = true;
                break;
            }
            case 3: {
                if (shareEnabled) {
                    Intent sendIntent = null;
                    // The share uri is the FileAssetProvider authority followed by the asset path;
                    // the provider strips the leading slash and opens that asset. Nothing is
                    // copied, so no storage permission is requested here.
                    String resName = getPhotoPath(index);
                    if (resName != "") {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.taltatec.ateezlyrics.provider.FileAssetProvider/".concat(String.valueOf(resName))));
                        sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }

                result = true;
                break;
            }
            default:
                // Allow super to handle unknown option ids
                result = super.onContextItemSelected(item);
        }

        return result;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Both request paths in the wallpaper branch use code 2. selectedPosition was stored
        // before the request, so the wallpaper is applied to the item that was long-pressed.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // An empty grantResults array means the request was cancelled, so nothing
                    // happens in that case.
                    applyWallpaper(selectedPosition);

                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    //***************************************
    // Menu Methods
    //***************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public final void onPhotoSelected(int position) {
        try {
            // The detail activity is looked up by class name; if no such class exists, the tap
            // does nothing.
            Intent viewIntent = new Intent(this, Class.forName("com.taltatec.ateezlyrics.Gallery203885_Content"));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the starting photo from the "index_position" extra.
            viewIntent.putExtra("index_position", position);

            ActivityNavigator.start(this, viewIntent);

        } catch (ClassNotFoundException ex) {
            // The detail activity is not part of this build
        }
    }

   

    /**
     * From GINGERBREAD on, or whenever WallpaperUtils says the chooser is always used, the
     * copy-and-chooser path runs. Otherwise the asset stream is given directly to
     * WallpaperManager.
     */
    private void applyWallpaper(int wallpaperIdIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.isChooserAlwaysUsed()) {
                launchSetAsWallpaper(wallpaperIdIndex);
            } else {
                String resName = getPhotoPath(wallpaperIdIndex);


                if (resName == "") {
                    // Nothing to do
                    return;
                }

                try (InputStream is = getResources().getAssets().open(resName)) {
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(is);
                }
                catch (IOException ex) { wallpaperPending = false; Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); }
            }
        }
    }

    /**
     * Shows the success toast only while an attempt is pending, then clears the flag so a later
     * wallpaper change from elsewhere does not repeat it.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        private WallpaperSetReceiver() {
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
