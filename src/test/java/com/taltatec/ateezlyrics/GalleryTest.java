/*
 * Robolectric tests for the gallery screen, which opens when position 4 of the section list is
 * tapped; native graphics mode decodes real pixels, so each photo is identified by the colour at
 * its centre. openGallery starts the app, taps that entry, builds the gallery from the intent it
 * started and lets the main looper run; every test calls it before touching gallery or grid. The
 * helpers find thumbnails, sample and compare colours with a tolerance, pick context-menu items by
 * group and read whole streams. The tests cover thumbnails, the photo detail, the long-press menu,
 * copying a wallpaper through a fake MediaStore, sharing, FileProvider, and how texture limits are
 * recorded; TextureLimits holds static values, so tests that change them set them back to 2048.
 */
package com.taltatec.ateezlyrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The gallery, reached from the section list; real pixels, so each photo is told by its colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Expected centre colour of each photo in adapter order, so entry i must match thumbnail i;
     * entry 1 belongs to the photo stored at PHOTO_2.
     */
    private static final int[] PHOTO_COLOURS = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0};
    /**
     * Asset path of the photo at adapter position 1; the wallpaper and share tests act on position
     * 1 and compare bytes against this asset.
     */
    private static final String PHOTO_2 = "Gallery203885/gallery_2/photo_2.jpg";

    /** The device's MediaStore, as far as the gallery uses it: a row per indexed file path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Insertion order fixes the row ids: a path's id is its index plus one, so the first
         * inserted path gets id 1, the second id 2.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Reads only selectionArgs[0] as the file path and ignores the selection text and
            // projection; the cursor has one _ID column and one row only when that path was
            // inserted before. For example, after inserting paths a and b, a query for b returns a
            // row holding 2.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri ends in the new list size, which is the same id query reports for
            // this path, so the first insert returns uri/1.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Both are set by openGallery and are null until it runs.
     */
    private Activity gallery;
    private RecyclerView grid;

    private void openGallery() throws Exception {
        // Robolectric records the started intent instead of launching it, so the gallery is built
        // from that intent by hand.
        Activity list = AppStartTest.startApp();
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 4, 4);
        gallery = Robolectric.buildActivity(Gallery203885.class, shadowOf(list).getNextStartedActivity()).setup().get();
        grid = gallery.findViewById(R.id.recycler);
        // Runs whatever setup posted to the main thread, so view holders exist before tests look
        // them up by adapter position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView thumbnail(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static int centreColour(Bitmap bitmap) {
        // Samples the middle pixel, so the check works at any bitmap size the thumbnail or detail
        // decoding produces.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
        // Each colour channel may differ by less than 8, and alpha is ignored, which allows for
        // JPEG and scaling drift; for example 0xFFC62828 against 0xFFC42A27 passes with
        // differences of 2, 2 and 1.
        assertTrue(String.format("%08x ~ %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private MenuItem contextItem(int position, int groupId) {
        // Builds the menu the way a long press does, by asking the item view to fill it, then
        // returns the first item in the given group; group 1 is Set as wallpaper and group 3 is
        // Share. If no item matches, it throws an AssertionError, which fails the test with the
        // group number in the message.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item of group " + groupId);
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            // Reads everything in a single call sized by available(), and the assertion fails if
            // fewer bytes arrive; the finally block closes the stream on every path.
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        } finally {
            in.close();
        }
    }

    private static byte[] asset(String name) throws IOException {
        // Reads an asset straight from the app's assets, so it can be compared byte for byte with
        // what the gallery copies or shares.
        return read(RuntimeEnvironment.getApplication().getAssets().open(name));
    }

    @Test
    public void gridShowsAThumbnailOfEachPhoto() throws Exception {
        openGallery();
        assertEquals(PHOTO_COLOURS.length, grid.getAdapter().getItemCount());
        // Thumbnails arrive asynchronously, so the loop polls up to 500 times, 10 ms apart (about
        // 5 seconds), and runs the main looper each time so delivered results are applied,
        // stopping once all three views have drawables. If it runs out of tries, the cast below
        // fails on a null drawable.
        for (int wait = 0; wait < 500 && (thumbnail(0).getDrawable() == null
                || thumbnail(1).getDrawable() == null || thumbnail(2).getDrawable() == null); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < PHOTO_COLOURS.length; i++) {
            assertColour(PHOTO_COLOURS[i], centreColour(((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap()));
            assertNull(thumbnail(i).getTag());
        }
    }

    @Test
    public void tapOpensTheDetailOnThatPhotoWithinTheTextureLimits() throws Exception {
        openGallery();
        // Tapping position 1 must start the detail screen with index_position 1, the index it
        // shows.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery203885_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        // Limits of 100 by 100 make the detail screen decode the photo to fit them; under these
        // limits the bitmap must come out 60 by 40 and keep the photo's colour.
        TextureLimits.maxBitmapWidth = 100;
        TextureLimits.maxBitmapHeight = 100;
        try {
            Activity content = Robolectric.buildActivity(Gallery203885_Content.class, detail).setup().get();
            Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
            assertColour(PHOTO_COLOURS[1], centreColour(photo));
            assertEquals(60, photo.getWidth());
            assertEquals(40, photo.getHeight());
        } finally {
            // The limits are static and outlive this test, so finally sets them back to 2048 even
            // if an assertion fails.
            TextureLimits.maxBitmapWidth = 2048;
            TextureLimits.maxBitmapHeight = 2048;
        }
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception {
        openGallery();
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // A long press on position 2 gives exactly two items: wallpaper in group 1, and share in
        // group 3 with item id 2.
        grid.findViewHolderForAdapterPosition(2).itemView.createContextMenu(menu);
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        assertEquals(2, menu.getItem(1).getItemId());

        // an item of no photo, and the group that does nothing
        MenuItem unknown = menu.add(1, -1, 0, "none");
        // An item id of -1 names no photo, so the handler declines it; group 2 is consumed but
        // starts nothing, as the null intent check confirms.
        assertFalse(gallery.onContextItemSelected(unknown));
        assertTrue(gallery.onContextItemSelected(menu.add(2, 0, 0, "none")));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
        // The fake is registered under the MediaStore authority before the gallery opens, so the
        // gallery's inserts and queries for the copied file reach it.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        openGallery();
        // The folder the wallpaper copies are written to and indexed from.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ATEEZ Lyrics");

        // a wallpaper change the gallery didn't start shows nothing
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // refused: nothing is copied
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(gallery.onContextItemSelected(contextItem(1, 1)));
        // Request code 2 marks the wallpaper request, and the same code is passed back to
        // onRequestPermissionsResult below.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Takes the intent Robolectric records for the permission prompt off the queue, so later
        // checks see only intents the gallery starts.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission prompt
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal starts nothing and writes no file.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        // granted at the prompt
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting resumes the waiting wallpaper action with no second menu selection: a chooser
        // wraps ATTACH_DATA on the MediaStore uri with id 1, the first row the fake handed out.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
        assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));
        // The copy holds exactly the asset's bytes and its absolute path is the first one indexed.
        assertArrayEquals(asset(PHOTO_2), read(new FileInputStream(new File(folder, "wallpaper.jpg"))));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After a wallpaper action the gallery started, the same broadcast that showed nothing
        // earlier now shows the confirmation toast.
        assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());

        // granted already: a second copy beside the first, with a name of its own
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already held, the copy happens at once with no prompt; wallpaper.jpg
        // exists, so the new file is wallpaper1.jpg and becomes row 2.
        gallery.onContextItemSelected(contextItem(0, 1));
        attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), mediaStore.paths.get(1));
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), attach.getData());
    }

    @Test
    public void shareOffersThePhotoThroughFileAssetProvider() throws Exception {
        openGallery();
        // Sharing position 1 starts a chooser around an image/jpeg SEND whose stream uri points
        // into FileAssetProvider.
        gallery.onContextItemSelected(contextItem(1, 3));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);

        // as the app that takes the share reads it
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Queries with a null projection still return the display name, the size equal to the
        // asset's length, and a mime_type column.
        try (Cursor row = resolver.query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(PHOTO_2).length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(stream));
        assertArrayEquals(asset(PHOTO_2), read(resolver.openInputStream(stream)));

        // a file that isn't there: no size, and no stream
        Uri missing = Uri.parse("content://com.taltatec.ateezlyrics.provider.FileAssetProvider/Gallery203885/nope.jpg");
        // For a path that is not there, the query still returns a row with the display name, but
        // there is no size column at all; opening a stream throws FileNotFoundException naming the
        // uri.
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("nope.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void fileProviderWrapperServesTheSavedPictures() throws Exception {
        // On a device Pictures lies in external storage; Robolectric keeps the two apart, and
        // FileProvider keeps the roots it read for the whole process.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // sCache is FileProvider's private static map of the roots it has read; clearing it makes
        // getUriForFile read the roots again under the external storage directory set just above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ATEEZ Lyrics");
        folder.mkdirs();
        File picture = new File(folder, "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(asset(PHOTO_2));
        }
        // The file under Pictures maps to the pictures root of this authority, and opening the uri
        // returns the written bytes.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.taltatec.ateezlyrics.fileprovider", picture);
        assertEquals("content://com.taltatec.ateezlyrics.fileprovider/pictures/saved.jpg", uri.toString());
        assertArrayEquals(asset(PHOTO_2), read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)));
    }

    @Test
    public void textureLimitsAreRecordedOnceFromAHardwareCanvas() throws Exception {
        openGallery();
        // the gallery's layout, drawn by its parent as a window draws it
        FrameLayout parent = new FrameLayout(gallery);
        LayoutInflater.from(gallery).inflate(R.layout.photo_index_main, parent, true);
        // The gallery layout's root is the view that records texture limits when it is drawn.
        assertTrue(parent.getChildAt(0) instanceof MaxTextureSizeLinearLayout);
        parent.measure(0, 0);
        // Measuring with zero specs and laying out at 100 by 100 gives the tree a size, so draw
        // reaches the child.
        parent.layout(0, 0, 100, 100);

        // The first hardware-accelerated draw stores the canvas maxima, 4096 by 8192; the later
        // draw reporting 1024 leaves them unchanged, so only the first one counts.
        parent.draw(hardwareCanvas(4096, 8192));
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(8192, TextureLimits.maxBitmapHeight);
        parent.draw(hardwareCanvas(1024, 1024));
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        // Returns the static limits to the 2048 values the other tests expect.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    private static Canvas hardwareCanvas(final int maxWidth, final int maxHeight) {
        // A software canvas over a 100 by 100 bitmap that reports hardware acceleration and the
        // given maxima, as a GPU canvas would report them.
        return new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return maxWidth;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return maxHeight;
            }
        };
    }
}
