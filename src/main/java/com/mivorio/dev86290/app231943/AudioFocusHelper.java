/*
 * Wraps the platform AudioManager to request and release audio focus on the music stream, and
 * turns focus change codes into AudioFocusCallback calls. The helper itself is the registered
 * listener, so abandonFocus releases the same registration that requestFocus made.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager = null;
    /**
     * May be null; each dispatch checks it, so focus changes are then ignored.
     */
    AudioFocusCallback listener = null;

    public AudioFocusHelper(Context context, AudioFocusCallback callback) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = callback;
    }

    public final boolean abandonFocus() {
        // Returns true only when the platform reports AUDIOFOCUS_REQUEST_GRANTED.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
    }

    /**
     * Pass a gain type such as AudioManager.AUDIOFOCUS_GAIN; the result is true only when focus
     * was granted immediately.
     */
    public final boolean requestFocus(int duration) {
        // Duration is passed through as the focus gain type.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, duration);
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Playback may continue at reduced volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (this.listener != null) {
                    this.listener.onFocusLost(true);
                    return;
                }
                return;
            // Transient and permanent loss both report canDuck false, so the callback can't tell
            // them apart.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (this.listener != null) {
                    this.listener.onFocusLost(false);
                    return;
                }
                return;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (this.listener != null) {
                    this.listener.onFocusGained();
                    return;
                }
                return;
            // Any other code produces no callback.
            default:
                return;
        }
    }
}
