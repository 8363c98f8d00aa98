package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
	int savedValue;

	private SlidingPanel$SavedState(Parcel paramParcel) {
		super(paramParcel);
		// Reads must match writeToParcel's order: superclass state first, then savedValue.
		this.savedValue = paramParcel.readInt();

	}

	SlidingPanel$SavedState(Parcel paramParcel, byte paramByte) {
		this(paramParcel);
	}

	@Override
	public void writeToParcel(Parcel paramParcel, int flags) {
		super.writeToParcel(paramParcel, flags);
		paramParcel.writeInt(this.savedValue);

	}

	public static final Parcelable.Creator CREATOR = (new SavedStateCreator());

}
