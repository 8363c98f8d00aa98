/*
 * Forwards MediaPlayer error events to a PlayerController, marking it ERROR before the owner's
 * optional error listener runs.
 */
package com.mivorio.dev86290.app231943;

import android.media.MediaPlayer;

final class ErrorRelay implements MediaPlayer.OnErrorListener {

    ErrorRelay(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        owner.setState(PlayerState.ERROR);

        // With no listener the result is false, which MediaPlayer treats as unhandled and follows
        // with a completion callback.
        return (owner.errorListener == null)
                ? false
                : owner.errorListener.onError(mediaPlayer, what, extra);
    }

    final PlayerController owner;
}
