/*
 * Plain enum of three end-of-track choices, with no fields or methods of its own.
 */
package com.mivorio.dev86290.app231943;

/**
 * What happens at the end of a track: OFF stops after the last track, ONE_TRACK plays the same
 * track again and ALL_TRACKS goes on from the last track to the first.
 */
enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
