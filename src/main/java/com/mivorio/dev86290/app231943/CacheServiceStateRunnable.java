package com.mivorio.dev86290.app231943;

/**
 * Recomputes the episode status after a cache-service update.
 */
final class CacheServiceStateRunnable
    implements Runnable
{

    CacheServiceStateRunnable(Podcast3466_Episode.AudioCacheServiceReceiver audiocacheservicereceiver)
    {
        receiver = audiocacheservicereceiver;
    }

    @Override
    public final void run()
    {
        // A playing or paused player wins over the cached status, which is read only when the
        // player is idle or unbound.
        if(receiver.episode.audioService != null)
        {
            if(receiver.episode.audioService.isPlaying())
                Podcast3466_Episode.setStatus(receiver.episode, CacheStatus.PLAYING);
            else
            if(receiver.episode.audioService.isPaused())
                Podcast3466_Episode.setStatus(receiver.episode, CacheStatus.PAUSED);
            else
            if(receiver.episode.audioCacheService != null)
                Podcast3466_Episode.setStatus(receiver.episode, receiver.episode.audioCacheService.getStatus(receiver.episode.getCurrentFileName()));
        } else
        if(receiver.episode.audioCacheService != null)
            Podcast3466_Episode.setStatus(receiver.episode, receiver.episode.audioCacheService.getStatus(receiver.episode.getCurrentFileName()));
        receiver.episode.updateMenuVisibility();
    }

    final Podcast3466_Episode.AudioCacheServiceReceiver receiver;
}
