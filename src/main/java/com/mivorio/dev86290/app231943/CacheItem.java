/*
 * Holds one cached episode's state and carries it between components as a Parcel. writeToParcel
 * and the Parcel constructor use the same field order: progress, status name, downloaded flag as 0
 * or 1, then path. The builder constructor copies a CacheItemBuilder's fields, and empty() builds
 * the starting entry.
 */
package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry: the saved play position in ms, the status, whether the file has been
 * downloaded, and the file's path. Instances are not changed; CacheItemBuilder makes changed
 * copies.
 */
public final class CacheItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CacheItemCreator();

	final int progress;
	final CacheStatus status;
	final boolean downloaded;
	final String filePath;

	CacheItem(final CacheItemBuilder builder) {
		progress = builder.progress;
		status = builder.status;
		downloaded = builder.downloaded;
		filePath = builder.filePath;
	}

	/**
	 * Reads must follow the order of writeToParcel. A status string that is not a CacheStatus
	 * constant name makes valueOf throw IllegalArgumentException.
	 */
	CacheItem(final Parcel in) {
		progress = in.readInt();
		status = CacheStatus.valueOf(in.readString());
		downloaded = in.readInt() != 0;
		filePath = in.readString();
	}

	/**
	 * A new entry: no position, status NONE, not downloaded, no path.
	 */
	static CacheItem empty() {
		CacheItemBuilder builder = new CacheItemBuilder();
		builder.status = CacheStatus.NONE;
		return builder.build();
	}

	/**
	 * Only the downloaded flag is checked, not the status, so an entry can be cached while its
	 * status says PLAYING or PAUSED.
	 */
	public boolean isCached() {
		return downloaded;
	}

	public CacheStatus getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeInt(progress);
		// The status is written by name, so the Parcel constructor can only read it back while
		// that constant still exists.
		out.writeString(status.name());
		out.writeInt(downloaded ? 1 : 0);
		out.writeString(filePath);
	}
}
