package com.mivorio.dev86290.app231943;

import android.view.View;

/**
 * Toggles the time label each run, using blinkPhase as its phase. INVISIBLE keeps the
 * label's layout space, so nothing shifts.
 */
final class BlinkRunnable
    implements Runnable
{

    BlinkRunnable(Podcast3466_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public final void run()
    {
        if(episode.currentTimeText != null)
        {
            if(episode.blinkPhase)
                episode.currentTimeText.setVisibility(View.VISIBLE);
            else
                episode.currentTimeText.setVisibility(View.INVISIBLE);
            boolean nextPhase;
            if(!episode.blinkPhase)
                nextPhase = true;
            else
                nextPhase = false;
            episode.blinkPhase = nextPhase;
        }
    }

    final Podcast3466_Episode episode;
}
