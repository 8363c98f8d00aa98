/*
 * Forwards MediaPlayer completion events to a PlayerController, marking it PLAYBACK_COMPLETED
 * first, so the owner's optional completion listener already sees that state.
 */
package com.mivorio.dev86290.app231943;

import android.media.MediaPlayer;

final class CompletionRelay implements MediaPlayer.OnCompletionListener {

    CompletionRelay(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        owner.setState(PlayerState.PLAYBACK_COMPLETED);

        if (owner.completionListener != null) {
            owner.completionListener.onCompletion(mediaPlayer);
        }
    }

    final PlayerController owner;

}
