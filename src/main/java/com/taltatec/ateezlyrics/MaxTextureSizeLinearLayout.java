/*
 * A LinearLayout that, on its first draw, reads the largest bitmap a hardware-accelerated canvas
 * accepts and stores it in TextureLimits. It then turns its own drawing off, so later frames skip
 * onDraw while its children still draw.
 */
package com.taltatec.ateezlyrics;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Records the maximum bitmap size of a hardware-accelerated canvas the first time
 * this layout is drawn, then stops drawing itself.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so drawing has to be switched on for the
        // measurement to run at all.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A software canvas leaves TextureLimits unchanged, yet drawing is still switched off
        // below, so only the first draw ever gets a chance to record the limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && canvas.isHardwareAccelerated()) {
            TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }
        setWillNotDraw(true);
    }
}
