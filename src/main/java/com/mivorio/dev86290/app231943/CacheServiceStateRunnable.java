/*
 * Sets the episode's status from the player first and from the cache second: PLAYING if the player
 * is playing, PAUSED if it is paused, otherwise the cached status of the current file. With
 * neither service available, no status is set, but the menu is still refreshed on every run.
 */
package com.mivorio.dev86290.app231943;

final class CacheServiceStateRunnable
    implements Runnable
{

    CacheServiceStateRunnable(EpisodeAudioCacheServiceReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        if(receiver.activity.audioService != null)
        {
            if(receiver.activity.audioService.isPlaying())
                receiver.activity.setStatus(CacheStatus.PLAYING);
            else
            if(receiver.activity.audioService.isPaused())
                receiver.activity.setStatus(CacheStatus.PAUSED);
            else
            if(receiver.activity.audioCacheService != null)
                receiver.activity.setStatus(receiver.activity.audioCacheService.getStatus(receiver.activity.getCurrentFileName()));
        } else
        if(receiver.activity.audioCacheService != null)
            receiver.activity.setStatus(receiver.activity.audioCacheService.getStatus(receiver.activity.getCurrentFileName()));
        receiver.activity.updateMenuVisibility();
    }

    final EpisodeAudioCacheServiceReceiver receiver;
}
