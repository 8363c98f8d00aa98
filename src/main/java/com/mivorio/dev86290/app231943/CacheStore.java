/*
 * Contract for a cache of items keyed by string. For each key it tracks download progress, status,
 * file paths and a downloaded flag, and it accepts one listener for status changes.
 */
package com.mivorio.dev86290.app231943;

public interface CacheStore {
	boolean isCached(final String key);
	String getDownloadFolder();
	CacheItem getEntry(final String key);
	void setListener(final CacheListener listener);
	void setProgress(final String key, final int progress);
	void setItemState(final String key, final int progress, final CacheStatus status);
	void setStatus(final String key, final CacheStatus status);
	void setPath(final String key, final String path);
	void setDownloaded(final String key, final boolean downloaded);
	boolean hasKey(final String key);
	int getProgress(final String key);
	String getFilePath(final String key);
	CacheStatus getStatus(final String key);
	String getPath(final String key);
	String getDownloadPath(final String key);
}
