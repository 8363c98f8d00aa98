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

    AudioCacheConnection(Podcast3466 podcast3466)
    {
        podcast = podcast3466;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        podcast.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        podcast.audioCacheBound = true;
        if(podcast.audioCacheService != null)
        {
            podcast.audioCacheService.requestCache("Podcast3466_cache.dat");
            // onStop took the cache away from the adapter, and a list shown before the bind has
            // none yet.
            PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
            if(playlistadapter != null)
                playlistadapter.setCacheSource(podcast.audioCacheService);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.audioCacheBound = false;
        podcast.audioCacheService = null;
    }

    final Podcast3466 podcast;
}
