/*
 * Full-screen view of one gallery photo. onCreate reads the position that the gallery put in the
 * intent and maps it to a file name through the gallery's photo array. It then decodes that asset,
 * capped by TextureLimits. Being a detail screen, Up finishes it and returns to the gallery that
 * opened it.
 */
package com.taltatec.ateezlyrics;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

/**
 * One photo of Gallery203885, at the "index_position" the gallery passes, decoded no larger than
 * the canvas can draw.
 */
public class Gallery203885_Content extends AndromoActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{Gallery203885.class.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery203885_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery203885_activity_title);

        // A missing extra means position 0. The index must lie inside
        // R.array.Gallery203885_photo_files, or the lookup below throws
        // ArrayIndexOutOfBoundsException.
        int index = getIntent().getIntExtra("index_position", 0);
        String fileName = getResources().getStringArray(R.array.Gallery203885_photo_files)[index];
        try {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(ThumbnailLoadTask.decodeAsset(getAssets(),
                    "Gallery203885/gallery_2/" + fileName, TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight));
        } catch (IOException e) {
            // A missing or unreadable asset leaves the view empty and names the file in a short
            // toast.
            Toast.makeText(this, getString(R.string.unable_to_open_file, fileName), Toast.LENGTH_SHORT).show();
        }
    }
}
