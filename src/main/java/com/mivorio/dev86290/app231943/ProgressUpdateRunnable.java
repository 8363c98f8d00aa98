/*
 * Moves the episode's seek bar and time label to the player's position, but only when the player
 * is playing or paused on this episode's playlist and track. While playing, it reposts
 * episode.progressUpdater after 1000 ms. Once playback pauses or stops, the loop ends and
 * something else must post the runnable again to restart it.
 */
package com.mivorio.dev86290.app231943;

final class ProgressUpdateRunnable
    implements Runnable
{

    ProgressUpdateRunnable(Podcast3466_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public final void run()
    {
        if(episode.seekBar != null && episode.audioService != null && (episode.audioService.isPlaying() || episode.audioService.isPaused()))
        {
            boolean samePlaylist;
            if(episode.playlist != null && episode.playlist.isSameAs(episode.audioService.getPlaylist()))
                samePlaylist = true;
            else
                samePlaylist = false;
            if(samePlaylist && episode.audioService.getCurrentIndex() == episode.trackIndex)
            {
                int position = episode.audioService.getPosition();
                if(position > 0)
                {
                    episode.seekBar.setProgress(position);
                    episode.setCurrentTimeText(TimeFormat.formatTime(position));
                } else
                {
                    // A position of 0 or less resets the bar and shows "0:00".
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTimeText("0:00");
                }
            }
            // Keep updating once a second while playing
            if(episode.audioService.isPlaying())
                episode.seekBar.postDelayed(episode.progressUpdater, 1000L);
        }
    }

    final Podcast3466_Episode episode;
}
