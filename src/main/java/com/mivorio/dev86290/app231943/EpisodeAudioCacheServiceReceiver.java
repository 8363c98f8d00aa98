/*
 * Updates the episode screen when the audio cache service broadcasts, choosing a branch by the
 * intent action. Every per-episode action compares a file extra with the activity's
 * getCurrentFileName, so only the episode on screen changes, and most branches then call
 * updateMenuVisibility so the menu matches the new cache state. On DOWNLOADED or ALREADY_IN_CACHE
 * the receiver either starts playback or records DOWNLOADED, writing the status to both the screen
 * and the cache service. It reads and writes the activity's fields directly and tolerates
 * downloadProgress, audioService, audioCacheService and handler being null.
 */
package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Handles updates from the audio cache service for the episode screen.
 */
public class EpisodeAudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * The screen this receiver updates. Its fields and helpers are used directly.
	 */
	final Podcast3466_Episode activity;

	public EpisodeAudioCacheServiceReceiver(Podcast3466_Episode activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// LOADED is matched on the FILENAME extra against the fixed name Podcast3466_cache.dat,
		// not against the current episode. A match only refreshes the menu.
		if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.LOADED".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
			if (from != null && from.equals("Podcast3466_cache.dat"))
				activity.updateMenuVisibility();
		} else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			// Broadcasts about other files are ignored. Only the file shown on screen updates the
			// view.
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				activity.updateMenuVisibility();
			}
		} else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev86290.app231943.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			// Both actions are handled by one branch, since either way the file is in the cache.
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				// The bar is looked up once and kept in the activity. If the layout lacks it,
				// findViewById returns null and the hide step is skipped.
				if (activity.downloadProgress == null) {
					activity.downloadProgress = (ProgressBar) activity.findViewById(R.id.download_progress);
				}
				if (activity.downloadProgress != null) {
					// The download bar is hidden once the file is in the cache.
					activity.downloadProgress.setVisibility(View.GONE);
				}
				activity.updateMenuVisibility();

				// AUTOPLAY defaults to false, so a broadcast without it only records DOWNLOADED.
				boolean isAutoplay = intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);
				if (isAutoplay) {
					Intent queueIntent = new Intent("com.mivorio.dev86290.app231943.audio.action.PLAY");
					// The screen shows PLAYING before the play request is sent, without waiting
					// for the player's own state broadcast.
					activity.setStatus(CacheStatus.PLAYING);
					// The cache entry is written only when the cache service is bound and a
					// playlist is loaded. Otherwise only the screen changes.
					if (from != null && activity.audioCacheService != null && activity.playlist != null) {
						// The player position is stored with the state while the audio service is
						// bound. -1 marks it unbound, and then only the status is written.
						int trackPos = (activity.audioService != null) ? activity.audioService.getPosition() : -1;
						if (trackPos != -1) {
							activity.audioCacheService.setItemState(from, trackPos, CacheStatus.PLAYING);
						} else {
							activity.audioCacheService.setStatus(from, CacheStatus.PLAYING);
						}
					}
					// The track index and player type 2 match what playTrack sends, so the state
					// receiver accepts the broadcasts that follow.
					queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", activity.trackIndex);
					queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);
					activity.startPlaybackService(queueIntent);
				} else {
					// Without autoplay, the same position-or-status write is made with DOWNLOADED.
					activity.setStatus(CacheStatus.DOWNLOADED);
					if (from != null && activity.audioCacheService != null && activity.playlist != null) {
						int trackPos = (activity.audioService != null) ? activity.audioService.getPosition() : -1;
						if (trackPos != -1) {
							activity.audioCacheService.setItemState(from, trackPos, CacheStatus.DOWNLOADED);
						} else {
							activity.audioCacheService.setStatus(from, CacheStatus.DOWNLOADED);
						}
					}
				}
			}
		} else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.DELETED".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				// The deleted text is set directly rather than through setStatus, so it is not one
				// of the CacheStatus labels.
				activity.setStatusText(context.getString(R.string.status_deleted));
				if (activity.handler != null) {
					// CacheServiceStateRunnable is posted after 4500 ms (4000 + 500), and the
					// deleted text stays until then.
					activity.handler.postDelayed(new CacheServiceStateRunnable(this), 4000 + 500);
				}
				// The toast is shown on every matching DELETED broadcast, even when handler is
				// null and no later refresh is scheduled.
				Toast.makeText(activity, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			}
		} else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.CANCELLED".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				// This branch leaves the download bar alone. Only EpisodeFileDownloaderReceiver
				// hides it on the downloader's cancel.
				activity.setStatus(CacheStatus.CANCELLED);
				activity.updateMenuVisibility();
			}
		} else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.ERROR".equals(action)) {
			// This branch reads the FILE extra, not FROM_URI as the other per-episode branches do,
			// so the sender must name the file under that key.
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILE");
			if (from != null && from.length() > 0 && from.equals(activity.getCurrentFileName())) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE");
				// A non-empty error message is shown as given. Otherwise the generic ERROR label
				// is shown.
				if (errorMessage != null && errorMessage.length() > 0)
					activity.setStatusText("Error: " + errorMessage);
				else
					activity.setStatus(CacheStatus.ERROR);
				activity.updateMenuVisibility();
			}
		} else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILE");
			if (file != null && file.length() > 0 && file.equals(activity.getCurrentFileName())) {
				String status = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.STATUS");
				// A missing STATUS extra leaves the screen unchanged.
				if (status != null) {
					// valueOf throws IllegalArgumentException when the status isn't the name of a
					// CacheStatus constant.
					CacheStatus newStatus = CacheStatus.valueOf(status);
					// Example: a STATUS of "PAUSED" shows the PAUSED label and then refreshes the
					// menu.
					activity.setStatus(newStatus);
					activity.updateMenuVisibility();
				}
			}
		}
	}
}
