/*
 * Has one constant, so any non-null ExpandMode value is MANUAL.
 */
package com.mivorio.dev86290.app231943;

/**
 * How a playlist gets its tracks: MANUAL means on request, through the playlist manager's EXPAND.
 */
enum ExpandMode {
	MANUAL
}
