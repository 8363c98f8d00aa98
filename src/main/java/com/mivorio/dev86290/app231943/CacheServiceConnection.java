/*
 * Connects the episode screen to the audio cache service. On connect it stores the service and
 * asks it to load the "Podcast3466_cache.dat" cache. It then refreshes the status of the track at
 * trackIndex and restores that track's saved progress, unless the player already has that track
 * prepared, and updates the menu. On disconnect it clears both the service reference and the bound
 * flag.
 */
package com.mivorio.dev86290.app231943;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection
    implements ServiceConnection
{

    CacheServiceConnection(Podcast3466_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder must be a ServiceBinder; cacheServiceBound is set to true even when
        // getService returns null.
        episode.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        episode.cacheServiceBound = true;
        if(episode.audioCacheService != null)
        {
            episode.audioCacheService.requestCache("Podcast3466_cache.dat");
            if(episode.playlist != null)
            {
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if(item != null)
                {
                    episode.updateStatusFor(item.getUrl());
                    boolean trackPrepared;
                    if(episode.audioService != null)
                    {
                        // Prepared means the player holds this playlist, sits on trackIndex and
                        // reports isPrepared; any mismatch counts as not prepared.
                        if(episode.playlist.isSameAs(episode.audioService.getPlaylist()) && episode.audioService.getCurrentIndex() == episode.trackIndex && episode.audioService.isPrepared())
                            trackPrepared = true;
                        else
                            trackPrepared = false;
                    } else
                    {
                        // Here audioService is null, so trackPrepared is always false and saved progress is
                        // restored.
                        trackPrepared = episode.audioService != null;
                    }
                    // Saved progress applies unless the player has this track prepared; then the
                    // live position is used.
                    if(!trackPrepared)
                        episode.restoreProgressFor(item.getUrl());
                }
                // The menu is refreshed only when a playlist is loaded.
                episode.updateMenuVisibility();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        episode.cacheServiceBound = false;
        episode.audioCacheService = null;
    }

    final Podcast3466_Episode episode;
}
