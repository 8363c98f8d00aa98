/*
 * Lists the states a cache entry can be in, each tied to a string resource. getLabel resolves the
 * text through the given Context, so the label follows that context's resources.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;

/**
 * State of a cache entry, shown in the episode list and on the episode screen. NONE has an empty
 * label.
 */
public enum CacheStatus {
	NONE(R.string.cache_status_none),
	READY(R.string.cache_status_ready),
	QUEUED(R.string.cache_status_queued),
	DOWNLOADING(R.string.cache_status_downloading),
	DOWNLOADED(R.string.cache_status_downloaded),
	CANCELLED(R.string.cache_status_cancelled),
	ERROR(R.string.cache_status_error),
	PLAYING(R.string.cache_status_playing),
	PAUSED(R.string.cache_status_paused),
	STOPPED(R.string.cache_status_stopped),
	STREAMING(R.string.cache_status_streaming);

	private final int labelId;

	CacheStatus(final int labelId) {
		this.labelId = labelId;
	}

	/**
	 * The text is looked up on each call rather than stored, so each context gets its own resource
	 * value.
	 */
	public String getLabel(final Context context) {
		return context.getString(labelId);
	}
}
