/*
 * Holds the single NoOpTracker, created when this class is first used.
 */
package com.mivorio.dev86290.app231943;

final class NoOpHolder {
	public static final NoOpTracker instance = new NoOpTracker();
}
