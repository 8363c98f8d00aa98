/*
 * Parcelable creator that restores a CacheItem from a Parcel and allocates typed CacheItem arrays.
 */
package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
    CacheItemCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new CacheItem(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CacheItem[size];
    }
}
