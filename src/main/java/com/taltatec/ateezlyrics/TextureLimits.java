/*
 * Static, writable limits that Gallery203885_Content passes to decodeAsset as the largest photo
 * size.
 */
package com.taltatec.ateezlyrics;

/**
 * The largest bitmap a canvas can draw, as MaxTextureSizeLinearLayout records it. Until then,
 * 2048, the size every device can draw.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
