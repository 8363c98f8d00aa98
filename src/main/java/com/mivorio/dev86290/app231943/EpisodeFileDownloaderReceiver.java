/*
 * Shows file download progress, cancellation and errors for the episode on screen. Each action is
 * accepted only when FROM_URI equals the activity's current file name. Progress writes a status
 * text and sizes the download bar, while cancel and error set a status and hide the bar. All three
 * end with updateMenuVisibility so the menu reflects the download state.
 */
package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Handles updates from the file download service for the episode screen.
 */
public class EpisodeFileDownloaderReceiver extends BroadcastReceiver {
	final Podcast3466_Episode activity;

	public EpisodeFileDownloaderReceiver(Podcast3466_Episode activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.PROGRESS".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			// Progress for other files is ignored.
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				// Both extras default to 0, so a broadcast without TOTAL_BYTES takes the
				// unknown-size branch.
				long byteCount = intent.getLongExtra("com.mivorio.dev86290.app231943.extra.PROGRESS_BYTES", 0);
				long totalBytes = intent.getLongExtra("com.mivorio.dev86290.app231943.extra.TOTAL_BYTES", 0);
				// With an unknown total of 0 or less, only the byte count is shown and the bar is
				// left as it is.
				if (totalBytes > 0) {
					// The size part is built from a resource format string, while the "Downloading
					// " prefix is fixed text.
					activity.setStatusText("Downloading " + TimeFormat.formatSizeProgress(byteCount, totalBytes, activity.getString(R.string.progress_size_format_string)));
					// Both counts go through the same conversion, so the bar's maximum and
					// progress are int values in one unit.
					int progressBytes = TimeFormat.toProgressUnits(byteCount);
					int totalProgress = TimeFormat.toProgressUnits(totalBytes);
					// The bar is looked up once and kept in the activity. If the layout lacks it,
					// the bar updates are skipped.
					if (activity.downloadProgress == null) {
						activity.downloadProgress = (ProgressBar) activity.findViewById(R.id.download_progress);
					}
					if (activity.downloadProgress != null) {
						// setMax comes before setProgress, so the progress is clamped against the
						// new maximum rather than the old one.
						activity.downloadProgress.setMax(totalProgress);
						activity.downloadProgress.setProgress(progressBytes);
						// The bar hides once progress reaches the total.
						activity.downloadProgress.setVisibility((progressBytes < totalProgress) ? View.VISIBLE : View.GONE);
					}
				} else {
					// This branch uses a fixed "%.1f %s" pattern instead of the resource string.
					activity.setStatusText("Downloading " + TimeFormat.formatSize(byteCount, "%.1f %s"));
				}
				activity.updateMenuVisibility();
			}
		} else if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				// This is the downloader's own cancel broadcast, separate from the cache service's
				// CANCELLED.
				activity.setStatus(CacheStatus.CANCELLED);
				if (activity.downloadProgress == null) {
					activity.downloadProgress = (ProgressBar) activity.findViewById(R.id.download_progress);
				}
				if (activity.downloadProgress != null) {
					// A cancelled download hides the bar, and an error does the same below.
					activity.downloadProgress.setVisibility(View.GONE);
				}
				activity.updateMenuVisibility();
			}
		} else if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.ERROR".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				// A non-empty message is shown after the literal "Error: " prefix. Only the
				// fallback uses the ERROR label.
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE");
				if (errorMessage != null && errorMessage.length() > 0)
					activity.setStatusText("Error: " + errorMessage);
				else
					activity.setStatus(CacheStatus.ERROR);
				if (activity.downloadProgress == null) {
					activity.downloadProgress = (ProgressBar) activity.findViewById(R.id.download_progress);
				}
				if (activity.downloadProgress != null) {
					activity.downloadProgress.setVisibility(View.GONE);
				}
				activity.updateMenuVisibility();
			}
		}
	}
}
