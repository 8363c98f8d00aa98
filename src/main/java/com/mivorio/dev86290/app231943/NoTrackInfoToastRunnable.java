/*
 * Removes the track-info progress dialog and then shows a long toast saying that no track info
 * could be found for the item.
 */
package com.mivorio.dev86290.app231943;

import android.widget.Toast;

final class NoTrackInfoToastRunnable
    implements Runnable
{

    NoTrackInfoToastRunnable(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void run()
    {
        podcast.removeDialog(Podcast3466.DIALOG_TRACK_INFO_PROGRESS);
        Toast.makeText(podcast, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }

    final Podcast3466 podcast;
}
