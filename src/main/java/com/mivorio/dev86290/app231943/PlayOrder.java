/*
 * Two play orders, which a Playlist stores and writes to its parcel by constant name.
 */
package com.mivorio.dev86290.app231943;

/**
 * Order in which a playlist is played.
 */
enum PlayOrder {
	SEQUENTIAL,
	SHUFFLE
}
