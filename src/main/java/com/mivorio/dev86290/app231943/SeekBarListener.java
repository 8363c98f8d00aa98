/*
 * Turns user drags of the episode seek bar into a seek, an update of the time label and a saved
 * progress value; changes made from code are ignored.
 */
package com.mivorio.dev86290.app231943;

import android.widget.SeekBar;

final class SeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{

    SeekBarListener(Podcast3466_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is false for setProgress calls made from code, such as those from the progress
        // updater, so those calls never seek the player or save progress.
        if(fromUser && episode.audioService != null)
        {
            boolean samePlaylist;
            if(episode.playlist != null && episode.playlist.isSameAs(episode.audioService.getPlaylist()))
                samePlaylist = true;
            else
                samePlaylist = false;
            // Only seek the player when it is playing this episode
            if(samePlaylist && episode.audioService.getCurrentIndex() == episode.trackIndex)
                episode.audioService.seekTo(progress);
            // The label and the saved progress update even when the player is on another track, so
            // the position is kept for this episode's file.
            episode.setCurrentTimeText(TimeFormat.formatTime(progress));
            if(episode.audioCacheService != null)
                episode.audioCacheService.setProgress(episode.getCurrentFileName(), progress);
        }
    }

    /**
     * Touch start and stop need no handling here.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    final Podcast3466_Episode episode;
}
