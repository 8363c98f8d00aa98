/*
 * Clears showingTrackInfo on a click of any dialog button; the button index is ignored, so every
 * button has the same effect.
 */
package com.mivorio.dev86290.app231943;

import android.content.DialogInterface;

final class DialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogClickListener(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        podcast.showingTrackInfo = false;
    }

    final Podcast3466 podcast;
}
