/*
 * A Parcelable value, so that an item can ride inside an Intent or Bundle and be rebuilt on the
 * other side.
 */
package com.taltatec.ateezlyrics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item an audio broadcast carries; InterstitialHelperBase keeps it while awaiting one.
 */
public class AudioItem implements Parcelable {
    /**
     * Parcel finds this factory by the static CREATOR name; newArray lets Android rebuild typed
     * arrays of items.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
