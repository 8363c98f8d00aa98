/*
 * Rebuilds SlidingPanel.SavedState objects from a parcel and sizes arrays of them, as the
 * Parcelable.Creator the platform calls when it restores saved state.
 */
package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of SlidingPanel.SavedState.
 */
final class SavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new SlidingPanel.SavedState(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SlidingPanel.SavedState[size];
	}
}
