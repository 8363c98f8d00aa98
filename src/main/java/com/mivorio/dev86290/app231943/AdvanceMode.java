/*
 * Passed to Playlist.advance: MANUAL comes from AudioService.skip, AUTOMATIC from onCompletion.
 */
package com.mivorio.dev86290.app231943;

/**
 * Why a playlist moves to its next track: MANUAL when the user asks for it, AUTOMATIC when the
 * current track has ended. Only AUTOMATIC repeats a track.
 */
enum AdvanceMode {
	MANUAL,
	AUTOMATIC
}
