/*
 * Tracker type with no members; its constructor is package-private.
 */
package com.mivorio.dev86290.app231943;

public final class NoOpTracker {
	NoOpTracker(){}

}
