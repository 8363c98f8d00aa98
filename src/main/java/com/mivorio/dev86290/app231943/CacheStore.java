package com.mivorio.dev86290.app231943;

/**
 * Cache entries addressed by a string key. setListener registers the CacheListener.
 */
public interface CacheStore {
	boolean isCached(final String key);
	String getName();
	CacheItem getEntry(final String key);
	void setListener(final CacheListener listener);
	void setProgress(final String key, final int progress);
	void setItemState(final String key, final int progress, final CacheStatus status);
	void setStatus(final String key, final CacheStatus status);
	void setPath(final String key, final String path);
	void setDownloaded(final String key, final boolean downloaded);
	boolean hasKey(final String key);
	int getIntValue(final String key);
	String getStringValue(final String key);
	CacheStatus getObject(final String key);
	String getPath(final String key);
	String getTitle(final String key);
}
