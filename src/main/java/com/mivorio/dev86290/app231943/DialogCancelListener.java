/*
 * Clears showingTrackInfo when the dialog it is attached to is cancelled, so the podcast screen no
 * longer treats track info as showing.
 */
package com.mivorio.dev86290.app231943;

import android.content.DialogInterface;

final class DialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    DialogCancelListener(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        podcast.showingTrackInfo = false;
    }

    final Podcast3466 podcast;
}
