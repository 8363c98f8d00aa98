/*
 * Forwards every click to the episode's pausePlayback and keeps no state of its own; which view
 * was clicked is ignored.
 */
package com.mivorio.dev86290.app231943;

import android.view.View;

/**
 * Pause button handler.
 */
final class PauseClickListener
    implements android.view.View.OnClickListener
{

    PauseClickListener(Podcast3466_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public final void onClick(View view)
    {
        episode.pausePlayback();
    }

    final Podcast3466_Episode episode;
}
