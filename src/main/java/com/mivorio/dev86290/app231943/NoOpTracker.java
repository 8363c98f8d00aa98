package com.mivorio.dev86290.app231943;

public final class NoOpTracker {
	private NoOpTracker(){}

	/**
	 * Package-private route to the private constructor; the byte is ignored.
	 */
	NoOpTracker(final byte unused){
		this();
	}
}
