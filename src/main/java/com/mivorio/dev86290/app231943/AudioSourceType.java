/*
 * Classifies where an item's audio comes from. isLiveStream and isLocal let callers branch on
 * streaming versus local files without comparing constants themselves.
 */
package com.mivorio.dev86290.app231943;

/**
 * Where an item's audio comes from. It is both the track type and the media of an AudioItem. The
 * names are the values of the track types array: URI is a remote episode that can be streamed or
 * downloaded, STREAM a live stream, FILE a file path and ASSET a file in the playlist's folder of
 * the app's assets.
 */
enum AudioSourceType {
	URI,
	STREAM,
	FILE,
	ASSET;

	boolean isLiveStream() {
		return this == STREAM;
	}

	/**
	 * URI and STREAM both count as not local.
	 */
	boolean isLocal() {
		return this == FILE || this == ASSET;
	}
}
