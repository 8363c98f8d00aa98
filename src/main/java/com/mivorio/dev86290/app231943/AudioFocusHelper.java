package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.media.AudioManager;

/**
 * Wraps AudioManager focus requests and maps focus-change codes onto AudioFocusCallback.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager = null;
    AudioFocusCallback listener = null;

    public AudioFocusHelper(Context context, AudioFocusCallback callback) {
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.listener = callback;
    }

    public final boolean abandonFocus() {
        // Returns true only when the platform reports AUDIOFOCUS_REQUEST_GRANTED (1).
        return 1 == this.audioManager.abandonAudioFocus(this);
    }

    public final boolean requestFocus(int duration) {
        // Stream type 3 is STREAM_MUSIC; duration is passed through as the focus gain type.
        return 1 == this.audioManager.requestAudioFocus(this, 3, duration);
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: playback may continue at reduced volume.
            case -3:
                if (this.listener != null) {
                    this.listener.onFocusLost(true);
                    return;
                }
                return;
            // Transient and permanent loss are both reported as losses without ducking.
            case -2:
            case -1:
                if (this.listener != null) {
                    this.listener.onFocusLost(false);
                    return;
                }
                return;
            case 1:
                if (this.listener != null) {
                    this.listener.onFocusGained();
                    return;
                }
                return;
            // Any other change code is ignored.
            default:
                return;
        }
    }
}
