/*
 * Handles a cancel of the track-info progress dialog: if a trackInfoTask exists, it cancels that
 * task, resets the track-info view and fields, and removes the dialog; if there is no task, it
 * does nothing.
 */
package com.mivorio.dev86290.app231943;

import android.content.DialogInterface;

final class CancelTrackLoadListener
    implements android.content.DialogInterface.OnCancelListener
{

    CancelTrackLoadListener(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(podcast.trackInfoTask != null)
        {
            podcast.trackInfoTask.cancel(true);
            podcast.refreshTrackInfoView();
            podcast.clearTrackInfo();
            podcast.removeDialog(Podcast3466.DIALOG_TRACK_INFO_PROGRESS);
        }
    }

    final Podcast3466 podcast;
}
