/*
 * The constant names are stored and parsed back with valueOf, so renaming a constant makes names
 * written earlier fail to parse.
 */
package com.mivorio.dev86290.app231943;

/**
 * States of the playlist manager's LOAD, EXPAND and SAVE work. The name is stored in
 * SharedPreferences and sent as the STATUS extra.
 */
enum PlaylistStatus {
	UNKNOWN,
	LOADING,
	EXPANDING,
	SAVING,
	SAVED,
	STALE,
	FRESH,
	NOT_FOUND,
	ERROR_LOADING,
	ERROR_SAVING,
	ERROR_EXPANDING,
	EXPANDED,
	CANCELLED_LOADING,
	CANCELLED_EXPANDING
}
