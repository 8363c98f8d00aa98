/*
 * Tells the Podcast3466 screen's list adapter that its data changed, so the episode rows are
 * rebound; when the screen has no adapter yet, the run does nothing.
 */
package com.mivorio.dev86290.app231943;

import android.widget.BaseAdapter;

/**
 * Redraws the episode list's rows.
 */
final class RefreshRunnable
    implements Runnable
{

    RefreshRunnable(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void run()
    {
        BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    final Podcast3466 podcast;
}
