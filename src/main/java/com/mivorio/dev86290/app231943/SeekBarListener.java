package com.mivorio.dev86290.app231943;

import android.widget.SeekBar;

final class SeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{

    SeekBarListener(Podcast3466_Episode podcast3466_episode)
    {
        episode = podcast3466_episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Acts only on user drags. Progress set in code by the progress timer must not seek the
        // player.
        if(flag && episode.audioService != null)
        {
            boolean flag1;
            if(episode.playlist != null && episode.playlist.isSameAs(episode.audioService.getPlaylist()))
                flag1 = true;
            else
                flag1 = false;
            // Only seek the player when it is playing this episode
            if(flag1 && episode.audioService.getCurrentIndex() == episode.trackIndex)
                episode.audioService.seekTo(i);
            // The label and the saved cache position update even when another track is playing.
            episode.setCurrentTimeText(TimeFormat.formatTime(i));
            if(episode.audioCacheService != null)
                episode.audioCacheService.setProgress(episode.getCurrentFileName(), i);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final Podcast3466_Episode episode;
}
