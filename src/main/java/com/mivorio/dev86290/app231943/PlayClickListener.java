package com.mivorio.dev86290.app231943;

import android.view.View;

/**
 * Play button handler. It starts playback in the episode's current playMode and logs an analytics
 * event. The byte argument is ignored.
 */
final class PlayClickListener
    implements android.view.View.OnClickListener
{

    private PlayClickListener(Podcast3466_Episode podcast3466_episode)
    {
        episode = podcast3466_episode;
    }

    PlayClickListener(Podcast3466_Episode podcast3466_episode, byte byte0)
    {
        this(podcast3466_episode);
    }

    @Override
    public final void onClick(View view)
    {
        episode.playTrack(episode.playMode);
        AnalyticsHelper.trackEvent("Podcast Episode", "Play", "Podcast3466");
    }

    final Podcast3466_Episode episode;
}
