/*
 * Callback that a photo list uses to report the position of the chosen photo.
 */
package com.taltatec.ateezlyrics;

public interface PhotoClickListener {
    void onPhotoSelected(int position);
}
