package com.mivorio.dev86290.app231943;

import android.widget.BaseAdapter;

/**
 * Redraws the episode list's rows.
 */
final class RefreshRunnable
    implements Runnable
{

    RefreshRunnable(Podcast3466 podcast3466)
    {
        podcast = podcast3466;
    }

    @Override
    public final void run()
    {
        BaseAdapter baseadapter = (BaseAdapter)podcast.getListAdapter();
        if(baseadapter != null)
            baseadapter.notifyDataSetChanged();
    }

    final Podcast3466 podcast;
}
