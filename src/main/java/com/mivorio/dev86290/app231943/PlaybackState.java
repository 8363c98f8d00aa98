/*
 * Player states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev86290.app231943;

enum PlaybackState {
    Stopped,
    Preparing,
    Playing,
    Paused
}
