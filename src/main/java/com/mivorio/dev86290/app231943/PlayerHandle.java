/*
 * Holds its PlayerController and nothing else; created lazily by getHandle.
 */
package com.mivorio.dev86290.app231943;

public final class PlayerHandle {
    public PlayerHandle(PlayerController owner) {
        this.owner = owner;
    }

    final PlayerController owner;
}
