/*
 * Forwards MediaPlayer prepared events to a PlayerController, moving it to PREPARED first, so the
 * owner's optional prepared listener already sees that state.
 */
package com.mivorio.dev86290.app231943;

import android.media.MediaPlayer;

final class PreparedRelay implements MediaPlayer.OnPreparedListener {

    PreparedRelay(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        owner.setState(PlayerState.PREPARED);

        if (owner.preparedListener != null) {
            owner.preparedListener.onPrepared(mediaPlayer);
        }
    }

    final PlayerController owner;
}
