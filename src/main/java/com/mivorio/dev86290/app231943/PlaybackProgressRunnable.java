/*
 * Runs one update of the time label, writing the formatted position only while the list's playlist
 * is active and the audio service is playing; otherwise the label is left unchanged.
 */
package com.mivorio.dev86290.app231943;

/**
 * Shows the player's position in the episode list's time label while it plays this list's
 * playlist.
 */
final class PlaybackProgressRunnable
    implements Runnable
{

    PlaybackProgressRunnable(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void run()
    {
        if(podcast.isPlaylistActive() && podcast.audioService.isPlaying())
            podcast.setTimeText(Podcast3466.formatTime(podcast.audioService.getPosition()));
    }

    final Podcast3466 podcast;
}
