/*
 * Parcelable creator for AudioCacheMap: it rebuilds an instance by passing the parcel to its
 * constructor, and it builds typed arrays of the requested size.
 */
package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
	
	@Override
	public final AudioCacheMap createFromParcel(Parcel in){
		return new AudioCacheMap(in);
	}
	
	@Override
	public final AudioCacheMap[] newArray(int size){
		return new AudioCacheMap[size];
	}
}
