package com.mivorio.dev86290.app231943;

/**
 * Copies the player position to the seek bar and the time label while the player is playing or
 * paused on this episode.
 */
final class ProgressUpdateRunnable
    implements Runnable
{

    ProgressUpdateRunnable(Podcast3466_Episode podcast3466_episode)
    {
        episode = podcast3466_episode;
    }

    @Override
    public final void run()
    {
        // While paused, this runs once and is not rescheduled.
        if(episode.seekBar != null && episode.audioService != null && (episode.audioService.isPlaying() || episode.audioService.isPaused()))
        {
            boolean flag1;
            if(episode.playlist != null && episode.playlist.isSameAs(episode.audioService.getPlaylist()))
                flag1 = true;
            else
                flag1 = false;
            if(flag1 && episode.audioService.getCurrentIndex() == episode.trackIndex)
            {
                int i = episode.audioService.getPosition();
                // A position of zero or less resets the bar and shows 0:00.
                if(i > 0)
                {
                    episode.seekBar.setProgress(i);
                    episode.setCurrentTimeText(TimeFormat.formatTime(i));
                } else
                {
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
