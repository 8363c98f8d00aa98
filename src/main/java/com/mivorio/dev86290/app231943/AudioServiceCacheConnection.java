/*
 * Receives the bind callbacks for the audio cache service and copies the result into the owning
 * AudioService's cacheService and cacheServiceBound fields, which the service then reads to decide
 * whether the cache can be used. Disconnection clears both fields.
 */
package com.mivorio.dev86290.app231943;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Tracks the bound cache service.
 */
final class AudioServiceCacheConnection implements ServiceConnection {
    /**
     * The AudioService whose fields this connection writes. It is set once in the constructor.
     */
    final AudioService service;

    AudioServiceCacheConnection(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder boundService) {
        // The cast assumes the binder is a local ServiceBinder, so the service must run in this
        // process.
        service.cacheService = (AudioCacheService) ((ServiceBinder) boundService).getService();
        service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Both fields are reset together so cacheServiceBound never points at a stale service.
        service.cacheServiceBound = false;
        service.cacheService = null;
    }
}
