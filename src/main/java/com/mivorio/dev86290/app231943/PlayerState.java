/*
 * States a PlayerController tracks over the MediaPlayer lifecycle, IDLE to RELEASED.
 */
package com.mivorio.dev86290.app231943;

public enum PlayerState {
    IDLE, ERROR, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, PLAYBACK_COMPLETED, PAUSED, RELEASED
}
