package com.mivorio.dev86290.app231943;

/**
 * Toggles the time label each run, using bindRequested as the blink phase. INVISIBLE keeps the
 * label's layout space, so nothing shifts.
 */
final class BlinkRunnable
    implements Runnable
{

    BlinkRunnable(Podcast3466_Episode podcast3466_episode)
    {
        episode = podcast3466_episode;
    }

    @Override
    public final void run()
    {
        if(episode.currentTimeText != null)
        {
            if(episode.bindRequested)
                episode.currentTimeText.setVisibility(0);
            else
                episode.currentTimeText.setVisibility(4);
            Podcast3466_Episode podcast3466_episode = episode;
            boolean flag;
            if(!episode.bindRequested)
                flag = true;
            else
                flag = false;
            podcast3466_episode.bindRequested = flag;
        }
    }

    final Podcast3466_Episode episode;
}
