package com.mivorio.dev86290.app231943;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On binding, loads the cache file, refreshes the episode track's status and restores its saved
 * progress when needed.
 */
final class CacheServiceConnection
    implements ServiceConnection
{

    CacheServiceConnection(Podcast3466_Episode podcast3466_episode)
    {
        episode = podcast3466_episode;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        episode.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        // The bound flag is set even when getService returned null.
        episode.cacheServiceBound = true;
        if(episode.audioCacheService != null)
        {
            episode.audioCacheService.requestCache("Podcast3466_cache.dat");
            if(episode.playlist != null)
            {
                AudioItem audioitem = episode.playlist.getItem(episode.trackIndex);
                if(audioitem != null)
                {
                    episode.updateStatusFor(audioitem.getUrl());
                    boolean flag;
                    if(episode.audioService != null)
                    {
                        if(episode.playlist.isSameAs(episode.audioService.getPlaylist()) && episode.audioService.getCurrentIndex() == episode.trackIndex && episode.audioService.isPrepared())
                            flag = true;
                        else
                            flag = false;
                    } else
                    {
                        // Here audioService is null, so flag is always false and saved progress is
                        // restored.
                        flag = episode.audioService != null;
                    }
                    // Saved progress applies unless the player has this track prepared; then the
                    // live position is used.
                    if(!flag)
                        episode.restoreProgressFor(audioitem.getUrl());
                }
                episode.updateMenuVisibility();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        episode.cacheServiceBound = false;
        episode.audioCacheService = null;
    }

    final Podcast3466_Episode episode;
}
