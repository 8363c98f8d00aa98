package com.mivorio.dev86290.app231943;

import android.view.View;

/**
 * Play button handler. It starts playback in the episode's current playMode and logs an analytics
 * event.
 */
final class PlayClickListener
    implements android.view.View.OnClickListener
{

    PlayClickListener(Podcast3466_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public final void onClick(View view)
    {
        episode.playTrack(episode.playMode);
        AnalyticsHelper.trackEvent("Podcast Episode", "Play", "Podcast3466");
    }

    final Podcast3466_Episode episode;
}
