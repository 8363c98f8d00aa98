/*
 * Parcelable creator that rebuilds an AudioItem from a Parcel and allocates typed AudioItem arrays
 * for the framework.
 */
package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
    AudioItemCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new AudioItem(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioItem[size];
    }
}
