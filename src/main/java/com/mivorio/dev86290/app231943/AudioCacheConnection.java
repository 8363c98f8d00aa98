/*
 * Stores the bound AudioCacheService and a bound flag in the Podcast3466 fields on connect. It
 * asks the service for the saved cache file and hands the service to the list adapter. On
 * disconnect it clears both fields.
 */
package com.mivorio.dev86290.app231943;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the episode list to the audio cache service: the rows take their statuses from it, and it
 * loads the saved cache, whose LOADED broadcast starts the list's cache refresh.
 */
final class AudioCacheConnection
    implements ServiceConnection
{

    AudioCacheConnection(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder is cast to ServiceBinder, so this connection only works with a service whose
        // onBind returns one.
        podcast.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        podcast.audioCacheBound = true;
        if(podcast.audioCacheService != null)
        {
            // Loading runs asynchronously; the list learns of the result from the LOADED
            // broadcast, not from this call.
            podcast.audioCacheService.requestCache("Podcast3466_cache.dat");
            // onStop took the cache away from the adapter, and a list shown before the bind has
            // none yet.
            PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
            if(adapter != null)
                adapter.setCacheSource(podcast.audioCacheService);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        podcast.audioCacheBound = false;
        podcast.audioCacheService = null;
    }

    final Podcast3466 podcast;
}
