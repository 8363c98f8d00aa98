/*
 * Pairs each MediaPlayer call that PlayerController makes with the player states that permit it,
 * so a caller can ask isAllowedIn(state) before making the call. NONE passes no states, so it is
 * allowed in no state at all.
 */
package com.mivorio.dev86290.app231943;

/**
 * Calls PlayerController makes on its MediaPlayer, each with the player states in which the
 * MediaPlayer allows it.
 */
public enum PlayerAction {
    NONE,
    /**
     * Allowed only in IDLE; in every other state isAllowedIn answers false for it.
     */
    SET_DATA_SOURCE(PlayerState.IDLE),
    SET_LOOPING(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    SET_VOLUME(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    SEEK_TO(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    IS_PLAYING(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    PAUSE(PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    /**
     * RESET is the only action allowed in ERROR and in PREPARING; no other constant lists either
     * state.
     */
    RESET(PlayerState.IDLE, PlayerState.ERROR, PlayerState.INITIALIZED, PlayerState.PREPARING,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED,
            PlayerState.PAUSED),
    GET_CURRENT_POSITION(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED);

    /**
     * Empty for NONE, since its constant passes nothing through the varargs constructor.
     */
    private final PlayerState[] allowedStates;

    PlayerAction(PlayerState... allowedStates) {
        this.allowedStates = allowedStates;
    }

    /**
     * A linear search over at most nine states; for example
     * PAUSE.isAllowedIn(PlayerState.PREPARED) is false, while
     * SEEK_TO.isAllowedIn(PlayerState.PREPARED) is true.
     */
    public final boolean isAllowedIn(PlayerState state) {
        for (PlayerState allowed : allowedStates) {
            if (allowed == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * NONE only marks that no call has been made yet, so it is never recorded as the last action.
     */
    public final boolean isEnabled() {
        return this != NONE;
    }
}
