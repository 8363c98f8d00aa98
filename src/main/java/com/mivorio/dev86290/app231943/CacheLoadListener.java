/*
 * Passes each cache status change to the receiver's service through sendStatusChange, then to the
 * service's own listener when one is set.
 */
package com.mivorio.dev86290.app231943;

final class CacheLoadListener implements CacheListener {
    final AudioCacheService.AudioCacheLoaderReceiver receiver;

    CacheLoadListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onStatusChanged(String key, CacheStatus status) {
        this.receiver.service.sendStatusChange(key, status);
        if (this.receiver.service.listener != null) {
            this.receiver.service.listener.onStatusChanged(key, status);
        }
    }
}
