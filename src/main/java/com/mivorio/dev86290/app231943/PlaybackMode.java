/*
 * Two playback modes: STREAM and DOWNLOAD_AND_PLAY.
 */
package com.mivorio.dev86290.app231943;

enum PlaybackMode {
    STREAM, DOWNLOAD_AND_PLAY
}
