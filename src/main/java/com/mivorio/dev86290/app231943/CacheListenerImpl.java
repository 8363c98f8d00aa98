/*
 * Passes each status change first to the owning AudioCacheService and then to that service's own
 * listener, if one is set.
 */
package com.mivorio.dev86290.app231943;

final class CacheListenerImpl implements CacheListener {
	final AudioCacheService service;
	
	CacheListenerImpl(final AudioCacheService service){
		this.service = service;
	}
	
	@Override
	public final void onStatusChanged(final String url, final CacheStatus status){
		service.sendStatusChange(url, status);
		/* notify our observers */
		if (service.listener != null){
			service.listener.onStatusChanged(url, status);
		}
	}
}
