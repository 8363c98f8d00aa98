/*
 * Receives audio focus changes; canDuck says whether playback may go on at lowered volume.
 */
package com.mivorio.dev86290.app231943;

public interface AudioFocusCallback {
    void onFocusGained();

    void onFocusLost(boolean canDuck);
}
