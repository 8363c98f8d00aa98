/*
 * Parcelable creator that rebuilds a Playlist from a Parcel and allocates Playlist arrays of the
 * requested size.
 */
package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator {
    public final Playlist createFromParcel(Parcel source) {
        return new Playlist(source);
    }

    public final Playlist[] newArray(int size) {
        return new Playlist[size];
    }
}
