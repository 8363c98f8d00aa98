/*
 * Callback that is told each time the cache status of a URL changes.
 */
package com.mivorio.dev86290.app231943;

public interface CacheListener {
	public void onStatusChanged(final String url, final CacheStatus status);
}
