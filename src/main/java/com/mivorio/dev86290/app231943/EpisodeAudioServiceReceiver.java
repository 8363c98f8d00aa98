/*
 * Mirrors the audio service's broadcasts onto the episode screen. STATE_CHANGED updates the
 * play/pause control, the progress timer and the status only when the broadcast's item is the
 * track shown, and otherwise resets the screen. POSITION_CHANGED moves the seek bar and saves the
 * position through the cache service. TRACK_CHANGED reloads the screen for a new index, and ERROR
 * sets the error status while the service is bound.
 */
package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the audio service's state changes for the episode screen.
 */
public class EpisodeAudioServiceReceiver extends BroadcastReceiver {
	final Podcast3466_Episode activity;

	public EpisodeAudioServiceReceiver(Podcast3466_Episode activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @seeandroid.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app231943.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.STATE");
			// The player type defaults to 0 when absent, which fails the check below.
			int transportType = intent.getIntExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 0);
			// A broadcast without CURRENT_ITEM gives null, which also fails the check and resets
			// the screen.
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev86290.app231943.extra.CURRENT_ITEM");
			// Applies only to player type 2 and only when the playlist's current track is the one
			// shown. Any other state change resets this screen to stopped.
			if (transportType == 2 && activity.playlist != null && item != null && activity.playlist.getCurrentIndex() == activity.trackIndex && item.isSameAs(activity.playlist.getCurrentItem())) {
				// state must name a PlaybackState constant, or valueOf throws.
				PlaybackState playbackState = PlaybackState.valueOf(state);
				activity.setPlayPauseVisible(playbackState == PlaybackState.Playing);
				// This mirrors the state handling at the end of loadTrack.
				if (playbackState == PlaybackState.Playing) {
					activity.updateSeekBar();
					activity.stopProgressTimer();
					activity.setStatus(activity.resolveState(activity.getCurrentFileName(), CacheStatus.PLAYING));
				} else if (playbackState == PlaybackState.Paused) {
					activity.startProgressTimer();
					activity.setStatus(CacheStatus.PAUSED);
				} else if (playbackState == PlaybackState.Stopped) {
					activity.resetProgress();
					activity.stopProgressTimer();
					activity.setStatus(activity.resolveState(activity.getCurrentFileName(), CacheStatus.STOPPED));
				} else if (playbackState == PlaybackState.Preparing) {
					activity.stopProgressTimer();
					if (activity.playlist != null) {
						// trackIndex is used rather than the current index. The outer check has
						// already made them equal.
						AudioItem currentItem = activity.playlist.getItem(activity.trackIndex);
						// The buffering text appears only for a downloadable item that is not yet
						// cached. With no cache service bound, the item counts as not cached.
						if (currentItem != null && currentItem.isDownloadable() && (activity.audioCacheService == null || !activity.audioCacheService.isCached(currentItem.getUri()))) {
							activity.setStatusText(activity.getString(R.string.buffering));
						}
					}
				}
				if (playbackState == PlaybackState.Playing) {
					// On Playing the options menu is refreshed so the goto-current item follows
					// the playing track.
					activity.updateOptionsMenu();
				}
			} else {
				// Reached for other player types, another track or a missing item. The screen
				// shows no position and no playing control.
				activity.resetProgress();
				activity.setPlayPauseVisible(false);
				activity.stopProgressTimer();
			}
		} else if ("com.mivorio.dev86290.app231943.broadcast.POSITION_CHANGED".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILE");
			if (activity.isCurrentTrack(from)) {
				// The position defaults to 0 when the extra is absent.
				int position = intent.getIntExtra("com.mivorio.dev86290.app231943.extra.SEEK_POSITION", 0);
				if (activity.getSeekBar() != null) {
					// The position is in milliseconds. It is also saved in the cache so the track
					// resumes there.
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText(TimeFormat.formatMillis(position));
				}
				// This runs even when the view is missing, so the saved position keeps advancing.
				if (activity.audioCacheService != null) {
					activity.audioCacheService.setProgress(from, position);
				}
			}
		} else if ("com.mivorio.dev86290.app231943.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// Nothing to update for the now playing text.
		} else if ("com.mivorio.dev86290.app231943.broadcast.TRACK_CHANGED".equals(action)) {
			// The audio service has changed the current track.
			int trackIndex = intent.getIntExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", -1);
			// Reloads only when the service moved to a track other than the one shown.
			if (trackIndex != activity.trackIndex) {
				activity.loadTrack(trackIndex);
			}
		} else if ("com.mivorio.dev86290.app231943.broadcast.ERROR".equals(action)) {
			// Errors are shown only while the audio service is bound.
			if (activity.audioService != null) {
				// Errors are not filtered by track, so any player error marks the episode on
				// screen.
				activity.setStatus(CacheStatus.ERROR);
			}
		}
	}
}
