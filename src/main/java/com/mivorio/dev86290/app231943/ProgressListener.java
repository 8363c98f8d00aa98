/*
 * Called over and over by the downloading thread; it reduces each (current, total) pair to a step
 * and broadcasts only when the step changes.
 */
package com.mivorio.dev86290.app231943;

/**
 * Passes a download's progress on to FileDownloader's PROGRESS broadcast, at most once per percent
 * of the total (or per 64 KB when the total is unknown). FileFetcher stops once cancelled is set.
 */
final class ProgressListener {
	/**
	 * Volatile because the main thread sets it while the worker thread reads it.
	 */
	volatile boolean cancelled;
	private final FileDownloader downloader;
	private final String fromUri;
	private long lastStep = -1;

	ProgressListener(final FileDownloader downloader, final String fromUri) {
		this.downloader = downloader;
		this.fromUri = fromUri;
	}

	final void onProgress(final long current, final long total) {
		// Example: with total 2,000,000 and current 30,000 the step is 1; with an unknown total (0
		// or less) current 65,536 also gives step 1. Because lastStep starts at -1, the first call
		// always broadcasts.
		long step = (total > 0) ? (current * 100 / total) : (current / 65536);
		if (step != lastStep) {
			lastStep = step;
			downloader.broadcastProgress(fromUri, current, total);
		}
	}
}
