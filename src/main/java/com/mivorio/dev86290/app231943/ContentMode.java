/*
 * A single-constant enum naming what a feed screen hands to its detail activity.
 */
package com.mivorio.dev86290.app231943;

/**
 * What a feed screen passes on to its detail activity. SHOW_RSS_CONTENT passes the entry's RSS
 * content (its description) along with the photo.
 */
public enum ContentMode {
	SHOW_RSS_CONTENT
}
