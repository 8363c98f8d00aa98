/*
 * Shows one episode of a playlist and lets the user play, pause, stream, download, cancel or
 * delete it through two bound services: an audio playback service and an audio cache service. The
 * shown episode is chosen by trackIndex, taken from saved state or the "TRACK_INDEX" extra, and
 * loadTrack fills the views and matches the status line and buttons to the service state. Buttons,
 * the context menu and the options menu lead to playTrack or to cache service calls, and send
 * service intents instead when the cache service is not bound. onStart binds both services and
 * registers three broadcast receivers, and onStop saves the cache, unbinds and unregisters them,
 * so audioService and audioCacheService are only non-null in between and most methods check them
 * first. Views are looked up lazily into fields, and onStop drops the status and seek bar
 * references.
 */
package com.mivorio.dev86290.app231943;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast3466_Episode extends SherlockActivity {
	/**
	 * Position of this screen in R.array.activity_classes, found once in onCreate. At -1 the
	 * action bar shows the app name instead of an activity title.
	 */
	int activityIndex = -1;
	/**
	 * Playlist index of the shown episode, or -1 when none is loaded. Only loadTrack assigns it
	 * from a found item, apart from the restore in onCreate, and onSaveInstanceState stores it
	 * under "Track".
	 */
	int trackIndex = -1;
	/**
	 * Read from the "PLAYLIST" parcelable extra of the launching intent in onStart, or of a later
	 * intent in onNewIntent. It stays null until one of those supplies it.
	 */
	Playlist playlist;
	/**
	 * While false, onCreateOptionsMenu removes the share item instead of building a share intent
	 * for it.
	 */
	private boolean shareEnabled = false;

	/**
	 * Mode used by the context menu's plain Play item. onStart reloads it from the podcast
	 * preferences each time.
	 */
	PlaybackMode playMode = PlaybackMode.STREAM;
	final Handler handler = new Handler();

	// Controls
	ProgressBar downloadProgress;
	/**
	 * Seek bar position and maximum are in milliseconds. onStop sets this to null, and getSeekBar
	 * and updateSeekBar find the view again.
	 */
	SeekBar seekBar;
	TextView currentTimeText;
	private TextView totalTimeText;
	private TextView statusText;
	private ImageView backgroundFrosting;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private View buttonsView;

	// Menu items
	private MenuItem gotoCurrentTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;

	/**
	 * Callers test the result and then use the seekBar field directly, which refers to the same
	 * view once this has run. The result is null when the layout has no seek bar.
	 */
	final SeekBar getSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		return seekBar;
	}

	/**
	 * Falls back to defaultState when the cache service is unbound or reports NONE for the file.
	 * For example, with the service unbound and the player Playing, loadTrack shows PLAYING.
	 */
	final CacheStatus resolveState(String file, CacheStatus defaultState) {
		CacheStatus result = (audioCacheService != null) ? audioCacheService.getStatus(file) : CacheStatus.NONE;
		if (result == CacheStatus.NONE)
			result = defaultState;
		return result;
	}

	/**
	 * Load everything necessary to display a track on screen. This includes
	 * loading fields with the display info (data model) and setting containing
	 * views to their proper state. This should not issue any orders to the
	 * service.
	 */
	void loadTrack(int index) {
		// Nothing changes when there is no playlist or no item at index, and trackIndex then keeps
		// its old value.
		if (playlist != null) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				// Set before the views are filled, because getCurrentFileName, the menu updates
				// and the status logic below all read trackIndex.
				trackIndex = index;
				String title = item.getTitle();
				String description = item.getDescription();
				String date = "";
				// A parsed date is shown as a span relative to now, with minutes as the smallest
				// unit. Text that DateParser cannot parse is shown as it is, and a missing or
				// empty date hides the date view.
				if (item.getDate() != null && item.getDate().length() > 0) {
					Date d = DateParser.parse(item.getDate());
					Date today = new Date();
					if (d != null) {
						date = DateUtils.getRelativeTimeSpanString(d.getTime(), today.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
					} else {
						date = item.getDate();
					}
				} else {
					date = "";
				}

				TextView titleText = (TextView) findViewById(R.id.title_text);
				if (titleText != null) {
					titleText.setText(title);
				}

				// Set track text, showing/hiding it as needed
				TextView trackText = (TextView) findViewById(R.id.track_text);
				// The count is one-based. Index 0 in a 12-item playlist passes 1 and 12 to the
				// x_of_y string.
				if (trackIndex != -1 && playlist != null) {
					String trackCountTitle = getString(R.string.x_of_y, trackIndex + 1, playlist.size());
					if (trackText != null) {
						trackText.setText(trackCountTitle);
						trackText.setVisibility(View.VISIBLE);
					}
				} else {
					if (trackText != null)
						trackText.setVisibility(View.GONE);
				}

				// Set up the date, hiding it when it isn't available
				TextView retrievalDate = (TextView) findViewById(R.id.date_text);
				if (date != null && date.length() > 0) {
					if (retrievalDate != null) {
						retrievalDate.setText(date);
						retrievalDate.setVisibility(View.VISIBLE);
					}
				} else {
					if (retrievalDate != null)
						retrievalDate.setVisibility(View.GONE);
				}

				TextView descriptionText = (TextView) findViewById(R.id.description_text);
				if (descriptionText != null) {
					if (description != null)
						descriptionText.setText(description);
					else
						descriptionText.setText(getString(R.string.no_description));
				}

				TextView artistHeading = (TextView) findViewById(R.id.artist_heading);
				View artistLine = findViewById(R.id.artist_line);
				TextView artistText = (TextView) findViewById(R.id.artist_text);

				// The artist is an empty string here, so the else branch runs and the artist
				// heading, line and text are hidden for every track.
				String artist = "";
				if (artist.length() > 0) {
					if (artistHeading != null)
						artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null)
						artistLine.setVisibility(View.VISIBLE);
					if (artistText != null) {
						artistText.setText(artist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null)
						artistHeading.setVisibility(View.GONE);
					if (artistLine != null)
						artistLine.setVisibility(View.GONE);
					if (artistText != null)
						artistText.setVisibility(View.GONE);
				}
				// The saved cache status and position are applied before the duration sets the
				// seek bar maximum. restoreProgressFor may raise the maximum first so that the
				// saved position is not cut down.
				updateStatusFor(item.getUri());
				restoreProgressFor(item.getUri());

				// Use the track length for the seekbar when it is known.
				if (item.getDuration() > 0) {
					setTotalTimeText(TimeFormat.formatSeconds(item.getDuration()));
					if (getSeekBar() != null) {
						seekBar.setMax(item.getDuration() * 1000);
					}
				}
				// Menu items are shown or hidden for the new track, and the menu is only rebuilt
				// when something changed.
				updateOptionsMenu();
				updateMenuVisibility();

				// The buttons and status follow the service state. Playing refreshes the bar from
				// the service and stops the blink. Paused starts the blinking time label. Stopped
				// resets the bar to 0:00. Preparing shows "buffering" only for a downloadable item
				// that is not yet in the cache.
				if (audioService != null) {
					setPlayPauseVisible(audioService.isPlaying());
					PlaybackState state = audioService.getState();
					if (state == PlaybackState.Playing) {
						updateSeekBar();
						stopProgressTimer();
						setStatus(resolveState(getCurrentFileName(), CacheStatus.PLAYING));
					} else if (state == PlaybackState.Paused) {
						startProgressTimer();
						setStatus(CacheStatus.PAUSED);
					} else if (state == PlaybackState.Stopped) {
						resetProgress();
						stopProgressTimer();
						setStatus(resolveState(getCurrentFileName(), CacheStatus.STOPPED));
					} else if (state == PlaybackState.Preparing) {
						stopProgressTimer();
						if (playlist != null) {
							AudioItem currentItem = playlist.getItem(trackIndex);
							if (currentItem != null && currentItem.isDownloadable() && (audioCacheService == null || !audioCacheService.isCached(currentItem.getUri()))) {
								setStatusText(getString(R.string.buffering));
							}
						}
					}
				}
				// The event category includes the activity title from ActionBarHelper, so each
				// screen in activity_classes reports under its own name.
				AnalyticsHelper.trackEvent("Podcast (" + ActionBarHelper.getActivityTitle(this, activityIndex) + ")", "Show Track", title);
			}
		}
	}

	/*
	 * Other methods
	 */
	/**
	 * Plays the track at the current track index: local items directly,
	 * downloadable items from the cache, as a stream or after a download.
	 */
	void playTrack(PlaybackMode playbackMode) {
		// Does nothing unless a playlist is loaded and trackIndex is valid in it.
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			// The service is given this playlist and an empty queue before any PLAY intent, so the
			// TRACK_INDEX extra is read against this playlist.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.clearQueue();
				audioService.setActive(true);
			}

			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				// Local files and resources play directly. Downloadable items that are not streams
				// go through the cache: they play from it, stream, or download. Items that fall
				// into neither branch start nothing here.
				if (item.isFile() || item.isResource()) {
					// Local items are played directly.
					Intent queueIntent = new Intent("com.mivorio.dev86290.app231943.audio.action.PLAY");
					queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", trackIndex);
					queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);
					int seekTo = getSeekPosition();
					queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.SEEK_TO", seekTo);
					if (audioCacheService != null) {
						audioCacheService.setProgress(item.getUri(), seekTo);
					}

					setStatus(CacheStatus.PLAYING);
					startPlaybackService(queueIntent);
				} else if (!item.isStream() && item.isDownloadable()) {
					if (audioCacheService != null) {
						if (audioCacheService.isCached(item.getUri())) {
							// The track is cached, so add it to the queue.
							Intent queueIntent = new Intent("com.mivorio.dev86290.app231943.audio.action.PLAY");
							queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", trackIndex);
							queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);
							int seekTo = getSeekPosition();
							queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.SEEK_TO", seekTo);
							audioCacheService.setProgress(item.getUri(), seekTo);
							// The label is STREAMING only if the service is already streaming this
							// same track; otherwise it is PLAYING.
							if (audioService != null && isCurrentTrack(audioService.getCurrentItem().getUri()) && audioService.isStreaming()) {
								setStatus(CacheStatus.STREAMING);
							} else {
								setStatus(CacheStatus.PLAYING);
							}
							startPlaybackService(queueIntent);
						} else {
							// The track isn't cached, so stream or download it.
							if (playbackMode == PlaybackMode.STREAM) {
								Intent queueIntent = new Intent("com.mivorio.dev86290.app231943.audio.action.PLAY");
								queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", trackIndex);
								queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);
								int seekTo = getSeekPosition();
								queueIntent.putExtra("com.mivorio.dev86290.app231943.extra.SEEK_TO", seekTo);
								audioCacheService.setProgress(item.getUri(), seekTo);

								// The label is PLAYING if the service already plays this track
								// from local storage; otherwise it is STREAMING.
								if (audioService != null && isCurrentTrack(audioService.getCurrentItem().getUri()) && audioService.isPlayingLocally()) {
									setStatus(CacheStatus.PLAYING);
								} else {
									setStatus(CacheStatus.STREAMING);
								}
								startPlaybackService(queueIntent);
							} else if (canDownload(item.getUri())) {
								String uri = item.getUri();
								if (uri != null && uri.length() > 0) {
									// Without external storage no download is tried. The saved
									// position is stored before the download so that playback can
									// start from it.
									if (NetworkUtil.isExternalStorageAvailable()) {
										audioCacheService.setProgress(item.getUri(), getSeekPosition());
										// The third argument is the flag that the DOWNLOAD intent
										// fallback elsewhere sends as AUTOPLAY, so this download
										// also asks for playback when it finishes.
										if (!audioCacheService.startDownload(uri, false, true)) {
											Toast.makeText(this, "Error: unable start download.", Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(this, "Error: external storage not available (no SD card).", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					} else {
						Toast.makeText(this, "Error: unable to access cache.", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Starts the audio service with the given intent and binds to it if it
	 * isn't bound yet; otherwise refreshes the seek bar.
	 */
	void startPlaybackService(Intent intent) {
		// The service is started before it is bound, so it keeps running after onStop unbinds.
		// audioBindPending stops onStart from making a second bind while this one is pending.
		startService(intent);
		if (!audioServiceBound) {
			audioBindPending = true;
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		} else {
			updateSeekBar();
		}
	}

	/**
	 * Adds the item in group 0 at order 0, skipping an id that is already in the menu.
	 */
	private static void addMenuItemIfMissing(ContextMenu menu, int id, int strId) {
		if (menu.findItem(id) == null)
			menu.add(0, id, 0, strId);
	}

	/**
	 * STOPPED and READY clear the status line, and every other status shows its own label.
	 */
	void setStatus(CacheStatus status) {
		if (statusText == null)
			statusText = (TextView) findViewById(R.id.status_text);
		if (statusText != null) {
			if (status == CacheStatus.STOPPED || status == CacheStatus.READY)
				statusText.setText("");
			else
				statusText.setText(status.getLabel(this));
		}
	}

	/**
	 * Shows either the play or the pause button and points the shared buttons container at the
	 * opposite action. With playing true, the pause button is visible and a click on the container
	 * pauses.
	 */
	void setPlayPauseVisible(boolean playing) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
		}
		if (playButton != null) {
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * False while the cache service is unbound. For example, NONE or PAUSED allows a download, and
	 * DOWNLOADED does not.
	 */
	private boolean canDownload(String fileName) {
		boolean result = false;
		if (audioCacheService != null) {
			CacheStatus status = audioCacheService.getStatus(fileName);
			if (status != CacheStatus.QUEUED && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Compares only the playlists, not the track, so another episode of the same playlist still
	 * counts.
	 */
	private boolean isServicePlayingPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private boolean isQueuedOrDownloading(String fileName) {
		boolean result = false;
		if (audioCacheService != null) {
			CacheStatus status = audioCacheService.getStatus(fileName);
			if (status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * True when the service holds this playlist at the shown index, whether it is playing or
	 * paused. Callers check isPlaying or isPaused separately.
	 */
	private boolean isCurrentTrackPlaying() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && audioService.getTrackIndex() == trackIndex;
	}

	/**
	 * A null or empty uri never matches, so nothing matches while getCurrentFileName returns "".
	 */
	final boolean isCurrentTrack(String uri) {
		return uri != null && uri.length() > 0 && uri.equals(getCurrentFileName());
	}

	/**
	 * Acts only when the service is on the shown track. The cache status is set to PAUSED before
	 * the PAUSE intent is sent.
	 */
	final void pausePlayback() {
		boolean playlistTrackIsLoadedTrack = audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && audioService.getTrackIndex() == trackIndex;
		if (playlistTrackIsLoadedTrack) {
			if (audioCacheService != null) {
				audioCacheService.setStatus(getCurrentFileName(), CacheStatus.PAUSED);
			}
			startService(new Intent("com.mivorio.dev86290.app231943.audio.action.PAUSE"));
		}
	}

	final void setStatusText(String statusString) {
		if (statusText == null) {
			statusText = (TextView) findViewById(R.id.status_text);
		}
		if (statusText != null) {
			statusText.setText(statusString);
		}
	}

	/**
	 * Milliseconds; 0 when there is no seek bar.
	 */
	private int getSeekPosition() {
		return getSeekBar() != null ? seekBar.getProgress() : 0;
	}

	/**
	 * Leaves the status line unchanged while the cache service is unbound.
	 */
	final void updateStatusFor(String uri) {
		if (audioCacheService != null) {
			setStatus(audioCacheService.getStatus(uri));
		}
	}

	final String getCurrentFileName() {
		// Returns "" when no playlist is loaded or it has no item at trackIndex.
		return playlist != null && playlist.getItem(trackIndex) != null ? playlist.getItem(trackIndex).getUri() : "";
	}

	/**
	 * Restore the progress bar from the position saved in the audio cache.
	 */
	final void restoreProgressFor(String uri) {
		if (audioCacheService != null) {
			int progress = audioCacheService.getProgress(uri);
			if (progress > 0 && getSeekBar() != null) {
				// Before the track's length is known the bar keeps its default maximum, which
				// would cut the position down, and Play would resume from there.
				if (seekBar.getMax() < progress)
					seekBar.setMax(progress);
				seekBar.setProgress(progress);
				setCurrentTimeText(TimeFormat.formatMillis(progress));
			}
		}
	}

	/**
	 * The item is shown when the service holds this playlist and the playlist's current index
	 * differs from the shown track. invalidateOptionsMenu runs only when visibility actually
	 * changes.
	 */
	final void updateOptionsMenu() {
		if (gotoCurrentTrackItem != null) {
			boolean visible = gotoCurrentTrackItem.isVisible();
			boolean shouldBeVisible = audioService != null && trackIndex != -1 && isServicePlayingPlaylist() && !(playlist != null && playlist.getCurrentIndex() == trackIndex);
			if (visible != shouldBeVisible) {
				gotoCurrentTrackItem.setVisible(shouldBeVisible);
				invalidateOptionsMenu();
			}
		}
	}

	private void setTotalTimeText(String totalTimeString) {
		if (totalTimeText == null) {
			totalTimeText = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeText != null) {
			totalTimeText.setText(totalTimeString);
		}
	}

	/**
	 * Download is shown for downloadable, uncached, downloadable-now items. Cancel is shown while
	 * the cache reports DOWNLOADING. Delete is shown once the file is cached. The menu is rebuilt
	 * once at the end, and only if some item changed.
	 */
	final void updateMenuVisibility() {
		boolean invalidateMenu = false;

		if (audioCacheService != null && playlist != null) {
			String uri = getCurrentFileName();
			AudioItem item = playlist.getItem(trackIndex);

			boolean downloadable = item != null && item.isDownloadable();
			boolean notCached = !audioCacheService.isCached(uri);
			if (downloadItem != null) {
				boolean visible = downloadItem.isVisible();
				boolean shouldBeVisible = downloadable && notCached && canDownload(uri);
				if (visible != shouldBeVisible) {
					downloadItem.setVisible(shouldBeVisible);
					invalidateMenu = true;
				}
			}
			if (cancelDownloadItem != null) {
				boolean visible = cancelDownloadItem.isVisible();
				boolean shouldBeVisible = downloadable && notCached && audioCacheService != null && audioCacheService.getStatus(uri) == CacheStatus.DOWNLOADING;
				if (visible != shouldBeVisible) {
					cancelDownloadItem.setVisible(shouldBeVisible);
					invalidateMenu = true;
				}
			}
			if (deleteItem != null) {
				boolean visible = deleteItem.isVisible();
				boolean shouldBeVisible = downloadable && !notCached && audioCacheService.isCached(getCurrentFileName());
				if (visible != shouldBeVisible) {
					deleteItem.setVisible(shouldBeVisible);
					invalidateMenu = true;
				}
			}
		} else {
			if (downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
				invalidateMenu = true;
			}
			if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);
				invalidateMenu = true;
			}
			if (deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);
				invalidateMenu = true;
			}
		}

		if (invalidateMenu) {
			invalidateOptionsMenu(); // Invalidate menu
		}
	}

	final void setCurrentTimeText(String currentTimeString) {
		if (currentTimeText == null) {
			currentTimeText = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeText != null) {
			currentTimeText.setText(currentTimeString);
		}
	}

	/**
	 * Unlike getSeekBar, this uses the seekBar field and looks the view up only if the field is
	 * null.
	 */
	final void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	/**
	 * The seek bar is always looked up again, and the method does nothing without it or without a
	 * bound audio service. When the service is prepared on this track, the maximum and position
	 * come from the service. Otherwise the position comes from the cache, for example a saved
	 * 65000 shows 1:05.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			boolean playlistTrackIsLoadedTrack = playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && audioService.getTrackIndex() == trackIndex;
			if (audioService.isPrepared() && playlistTrackIsLoadedTrack) {
				seekBar.setMax(audioService.getDuration());
				int seekPosition = audioService.getPosition();
				if (seekPosition > 0) {
					seekBar.setProgress(seekPosition);
					setCurrentTimeText(TimeFormat.formatMillis(seekPosition));
				} else {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				int totalTime = audioService.getDuration();
				if (totalTime > 0) {
					setTotalTimeText(TimeFormat.formatMillis(totalTime));
				} else {
					setTotalTimeText("0:00");
				}
				if (audioService.isPlaying()) {
					// A single update is posted one second later, and only while playing. Any
					// further ticks are left to progressUpdater.
					seekBar.postDelayed(progressUpdater, 1000);
				}
			} else {
				AudioItem item = null;
				if (playlist != null) {
					item = playlist.getItem(trackIndex);
				}

				if (audioCacheService != null && item != null) {
					int progress = audioCacheService.getProgress(item.getUri());
					if (progress > 0) {
						seekBar.setProgress(progress);
						setCurrentTimeText(TimeFormat.formatMillis(progress));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
				} else {
					seekBar.setProgress(0);
				}
			}
			// A new listener replaces the old one on every refresh, and the buttons are set by
			// whether the service is playing this track.
			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
			setPlayPauseVisible(audioService.isPlaying() && playlistTrackIsLoadedTrack);
		}
	}

	/**
	 * The running flag keeps repeated calls from queuing a second tick. The first tick runs after
	 * intervalMs.
	 */
	final void startProgressTimer() {
		if (progressTimer != null) {
			RepeatingTask timer = progressTimer;
			if (!timer.running) {
				timer.handler.postDelayed(timer.tick, timer.intervalMs);
				timer.running = true;
			}
		}
	}

	/**
	 * Removes the pending tick and leaves the time label visible in whatever blink phase it
	 * stopped. It has no effect until currentTimeText has been looked up.
	 */
	final void stopProgressTimer() {
		if (progressTimer != null && currentTimeText != null) {
			RepeatingTask timer = progressTimer;
			timer.handler.removeCallbacks(timer.tick);
			timer.running = false;
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The helper is told before finish(), so it sees the activity while it still exists.
		LifecycleHelper.onActivityBackPressed(this);
		finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// These ids match the ones added in onCreateContextMenu. Id 15 plays with the preferred
		// playMode, and id 14 always streams.
		switch (item.getItemId()) {
		case 15: // play
			playTrack(playMode);
			AnalyticsHelper.trackEvent("Podcast Episode", "Play", "Podcast3466");

			return true;
		case 14: // stream
			playTrack(PlaybackMode.STREAM);
			AnalyticsHelper.trackEvent("Podcast Episode", "Play", "Podcast3466");

			return true;
		// While the cache service is unbound, the same request goes out as a DOWNLOAD intent with
		// FROM_URI and AUTOPLAY extras. AUTOPLAY is true here and false for the plain download.
		case 11: // download and play
			if (audioCacheService != null) {
				audioCacheService.startDownload(getCurrentFileName(), false, true);
			} else {
				// The cache service isn't bound yet, so send the download
				// request to it as an intent.
				Intent downloadIntent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DOWNLOAD");
				downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", getCurrentFileName());
				downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", true);
				startService(downloadIntent);
			}
			AnalyticsHelper.trackEvent("Podcast Episode", "Play", "Podcast3466");

			return true;
		case 12: // download
			if (audioCacheService != null) {
				audioCacheService.startDownload(getCurrentFileName(), false, false);
			} else {
				// The cache service isn't bound yet, so send the download
				// request to it as an intent.
				Intent downloadIntent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DOWNLOAD");
				downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", getCurrentFileName());
				downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);
				startService(downloadIntent);
			}
			return true;
		case 13: // cancel download
			if (audioCacheService != null) {
				audioCacheService.cancelDownload(getCurrentFileName());
			}
			return true;
		case 19: // delete
			if (audioCacheService != null) {
				audioCacheService.deleteCached(getCurrentFileName());
			} else {
				// The cache service isn't bound yet, so send the delete
				// request to it as an intent.
				Intent deleteIntent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DELETE");
				deleteIntent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", getCurrentFileName());
				startService(deleteIntent);
			}
			return true;
		case 16: // pause
			if (isCurrentTrackPlaying()) {
				pausePlayback();
			}
			return true;
		case 17: // stop
			if (isServicePlayingPlaylist()) {
				startService(new Intent("com.mivorio.dev86290.app231943.audio.action.STOP"));
			}
			return true;
		// Seeks the service to 0 and clears the saved position of the playlist's current item,
		// which is the one the service holds. The shown bar is reset only when the shown track is
		// that one.
		case 18: // rewind
			if (isServicePlayingPlaylist()) {
				audioService.seekTo(0);
				if (audioCacheService != null && playlist != null) {
					AudioItem currentItem = playlist.getCurrentItem();
					if (currentItem != null) {
						audioCacheService.setProgress(currentItem.getUri(), 0);
					}
				}
				if (getSeekBar() != null && isCurrentTrackPlaying()) {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.podcast_episode_podcast3466);

		AnalyticsHelper.initTracker(this);

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			registerForContextMenu(buttonsView);
		}

		// Finds the first entry whose package-qualified name equals the fixed class name. If that
		// is the third entry, activityIndex becomes 2.
		if (activityIndex == -1) {
			String[] activityNames = getResources().getStringArray(R.array.activity_classes);
			String prefix = getPackageName() + ".";
			activityIndex = -1;
			for (int ix = 0, len = activityNames.length; ix < len; ++ix) {
				if ("com.mivorio.dev86290.app231943.Podcast3466".equals(prefix + activityNames[ix])) {
					activityIndex = ix;
					break;
				}
			}
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setHomeAsUp(actionBar, true);
			if (activityIndex >= 0) {
				ActionBarHelper.setTitle(actionBar, ActionBarHelper.getActivityTitle(this, activityIndex));
			} else {
				ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));
			}
		}
		final View bkgdFrostingView = findViewById(R.id.background_frosting);
		if (bkgdFrostingView != null) {
			// An ARGB colour: alpha 0x7f over dark grey 0x33, a half-transparent layer.
			bkgdFrostingView.setBackgroundColor(0x7f333333);
		}

		// Load items specific to this screen
		if (savedInstanceState != null) {
			// Always load our state from our instance struct
			trackIndex = savedInstanceState.getInt("Track");
			// The trackIndex restored above is also what onStart loads later, after it reads the
			// playlist from the intent.
			if (playlist != null && trackIndex != -1) {
				loadTrack(trackIndex);
			}
		}
		if (playlist != null && trackIndex == -1) {
			Intent intent = getIntent();
			if (intent != null) {
				int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = intent.getParcelableExtra("PLAYLIST");
				loadTrack(newTrackIndex);
			}
		}
		LifecycleHelper.onActivityCreated(this);
		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is rebuilt from the current state each time it opens. For a downloadable,
		// uncached item it offers download, cancel, stream, pause and stop as their conditions
		// allow. Other items get Play unless they are already playing, plus pause and stop. Rewind
		// and delete follow the bar position and the cache.
		super.onCreateContextMenu(menu, v, menuInfo);
		if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
			if (audioCacheService != null && playlist != null) {
				AudioItem item = playlist.getItem(trackIndex);
				if (item != null && item.isDownloadable() && !audioCacheService.isCached(getCurrentFileName())) {
					if (canDownload(getCurrentFileName())) {
						addMenuItemIfMissing(menu, 11, R.string.podcast_context_menu_download_and_play);
						addMenuItemIfMissing(menu, 12, R.string.podcast_context_menu_download);
					}
					if (isQueuedOrDownloading(getCurrentFileName())) {
						addMenuItemIfMissing(menu, 13, R.string.podcast_context_menu_cancel_download);
					}
					String uri = getCurrentFileName();
					boolean canPlay = false;
					if (audioCacheService != null) {
						CacheStatus stat = audioCacheService.getStatus(uri);
						// Stream is offered only while the file is not streaming, downloading,
						// downloaded, playing or paused, for example when its status is NONE or
						// QUEUED.
						if ((stat != CacheStatus.STREAMING) && (stat != CacheStatus.DOWNLOADING) && (stat != CacheStatus.DOWNLOADED) && (stat != CacheStatus.PLAYING) && (stat != CacheStatus.PAUSED)) {
							canPlay = true;
						}
					}
					if (canPlay) {
						addMenuItemIfMissing(menu, 14, R.string.podcast_context_menu_stream);
					}
					if (isCurrentTrackPlaying() && audioService.isPlaying()) {
						addMenuItemIfMissing(menu, 16, R.string.podcast_context_menu_pause);
					}
					if (isCurrentTrackPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
						addMenuItemIfMissing(menu, 17, R.string.podcast_context_menu_stop);
					}
				} else if (audioService != null) {
					if (!(isCurrentTrackPlaying() && audioService.isPlaying()))
						addMenuItemIfMissing(menu, 15, R.string.podcast_context_menu_play);
					if (isCurrentTrackPlaying() && audioService.isPlaying()) {
						addMenuItemIfMissing(menu, 16, R.string.podcast_context_menu_pause);
					}
					if (isCurrentTrackPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
						addMenuItemIfMissing(menu, 17, R.string.podcast_context_menu_stop);
					}
				} else {
					if (!(isCurrentTrackPlaying() && audioService.isPlaying()))
						addMenuItemIfMissing(menu, 15, R.string.podcast_context_menu_play);
				}
				// Rewind is offered only when the seek bar is past 0 ms.
				if (seekBar != null && seekBar.getProgress() > 0) {
					addMenuItemIfMissing(menu, 18, R.string.podcast_context_menu_rewind);
				}
				if (audioCacheService.isCached(getCurrentFileName())) {
					addMenuItemIfMissing(menu, 19, R.string.podcast_context_menu_delete);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the about dialog; any other id goes to the superclass.
		Dialog dialog;
		switch (id) {
		case 0: // about dialog
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item references are kept so that updateOptionsMenu and updateMenuVisibility can
		// toggle them later.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		// The share text is built as listening_to, then the title, then an optional part in
		// parentheses, then the item URI. With artist "A", no album and a parseable date, the part
		// is " (A, " plus the short date and ")". With a playlist but no item, the text stays "".
		if (shareEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider sap = (ShareActionProvider) shareItem.getActionProvider();
				sap.setShareHistoryFileName("share_history.xml");
				String shareContent = "";
				String prompt = getString(R.string.listening_to);
				String activityTitle = getTitle().toString();
				if (playlist != null) {
					AudioItem item = playlist.getItem(trackIndex);
					if (item != null) {
						prompt += " " + item.getTitle();
						String artist = item.getArtist();
						String album = item.getAlbum();
						String date = item.getDate();
						boolean haveArtist = artist != null && artist.length() > 0;
						boolean haveAlbum = album != null && album.length() > 0;
						boolean haveDate = date != null && date.length() > 0;
						if (haveArtist || haveAlbum || haveDate) {
							prompt += " (";
							if (haveArtist) {
								prompt += artist;
								if (haveAlbum)
									prompt += ", " + album;
								if (haveDate) {
									Date d = DateParser.parse(date);
									if (d != null)
										prompt += ", " + DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
								}
							} else if (haveAlbum) {
								prompt += album;
								if (haveDate) {
									Date d = DateParser.parse(date);
									if (d != null)
										prompt += ", " + DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
								}
							} else if (haveDate) {
								Date d = DateParser.parse(date);
								if (d != null)
									prompt += DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							}
							prompt += ")";
						}
						prompt += " ";
						shareContent = prompt + item.getUri();
					}
				} else {
					// Without a playlist, the text is the prompt followed by the activity title.
					shareContent = prompt + " " + activityTitle;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareContent);
				sap.setShareIntent(intent);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		// The common items are added after this screen's own items, before the superclass call.
		ActionBarHelper.inflateCommonMenu(inflater, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The frosting view's drawables are cleared so the view no longer references them after
		// the activity is destroyed.
		super.onDestroy();
		if (backgroundFrosting != null) {
			backgroundFrosting.setImageDrawable(null);
			backgroundFrosting.setBackgroundDrawable(null);
			backgroundFrosting = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is stored so that later getIntent calls see it. The playlist is replaced only
		// when the extra is present, and a track is loaded only when TRACK_INDEX is given.
		if (intent != null) {
			setIntent(intent);
			Playlist newPlaylist = intent.getParcelableExtra("PLAYLIST");
			if (newPlaylist != null)
				playlist = newPlaylist;
			int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (newTrackIndex != -1) {
				loadTrack(newTrackIndex);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.download: {
			if (audioCacheService != null) {
				audioCacheService.startDownload(getCurrentFileName(), false, false);
			} else {
				// The cache service isn't bound yet, so send the download
				// request to it as an intent.
				Intent downloadIntent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DOWNLOAD");
				downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", getCurrentFileName());
				downloadIntent.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);
				startService(downloadIntent);
			}
			return true;
		}
		case R.id.cancel_download:
			if (audioCacheService != null) {
				audioCacheService.cancelDownload(getCurrentFileName());
			}
			return true;
		// A current index of -1 means the playlist has no active track, and the user gets a toast
		// instead.
		case R.id.goto_current_track:
			if (playlist != null) {
				int activeTrackIndex = playlist.getCurrentIndex();
				if (activeTrackIndex != -1) {
					loadTrack(activeTrackIndex);
				} else {
					Toast.makeText(this, R.string.error_no_current_track, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.stop:
			if (isServicePlayingPlaylist()) {
				startService(new Intent("com.mivorio.dev86290.app231943.audio.action.STOP"));
			}
			return true;
		case R.id.rewind:
			if (isServicePlayingPlaylist()) {
				audioService.seekTo(0);
				if (audioCacheService != null && playlist != null) {
					AudioItem currentItem = playlist.getCurrentItem();
					if (currentItem != null) {
						audioCacheService.setProgress(currentItem.getUri(), 0);
					}
				}
				if (getSeekBar() != null && isCurrentTrackPlaying()) {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			return true;
		case R.id.delete:
			if (audioCacheService != null) {
				audioCacheService.deleteCached(getCurrentFileName());
			} else {
				// The cache service isn't bound yet, so send the delete
				// request to it as an intent.
				Intent deleteIntent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DELETE");
				deleteIntent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", getCurrentFileName());
				startService(deleteIntent);
			}
			return true;
		case R.id.preferences:
			startActivity(new Intent(this, PodcastPreferences.class));
			return true;
		default:
			// Items not handled here go to ActionBarHelper first and then to the superclass.
			if (ActionBarHelper.handleMenuItem(this, item)) {
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LifecycleHelper.onActivityPaused();
		LifecycleHelper.onPauseFinished();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 0: // about dialog
			AboutDialogs.updateAnalyticsNotice(dialog);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Visibility is recomputed every time the menu is prepared. The go-to item needs the
		// service on this playlist and a current index that is neither -1 nor the shown track.
		if (gotoCurrentTrackItem != null) {
			if (playlist != null && audioService != null) {
				boolean playlistIsCurrent = playlist.isSamePlaylist(audioService.getPlaylist());
				int index = playlist.getCurrentIndex();
				boolean isActiveTrack = playlistIsCurrent && index != -1 && index != trackIndex;
				gotoCurrentTrackItem.setVisible(isActiveTrack);
			} else {
				gotoCurrentTrackItem.setVisible(false);
			}
		}

		if (audioCacheService != null && playlist != null) {
			String uri = getCurrentFileName();
			AudioItem item = playlist.getItem(trackIndex);

			boolean downloadable = item != null && item.isDownloadable();
			boolean notCached = !audioCacheService.isCached(uri);
			if (downloadItem != null) {
				downloadItem.setVisible(downloadable && notCached && canDownload(uri));
			}
			if (cancelDownloadItem != null) {
				// Cancel is shown here for a file that is queued as well as one that is
				// downloading.
				cancelDownloadItem.setVisible(downloadable && notCached && isQueuedOrDownloading(uri));
			}
			if (deleteItem != null) {
				deleteItem.setVisible(downloadable && !notCached && audioCacheService.isCached(getCurrentFileName()));
			}
		} else {
			if (downloadItem != null) {
				downloadItem.setVisible(false);
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(false);
			}
			if (deleteItem != null) {
				deleteItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LifecycleHelper.onActivityResumed(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// onCreate reads this back under the same "Track" key.
		savedInstanceState.putInt("Track", trackIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// The order is: take the playlist from the intent, load the track, read the play mode,
		// bind the services, register the receivers, then refresh the seek bar. After an onStop
		// both service fields are null, so this loadTrack runs without service state.
		super.onStart();
		LifecycleHelper.onActivityStarted();

		if (playlist == null) {
			playlist = getIntent().getParcelableExtra("PLAYLIST");
		}

		if (playlist != null) {
			// A trackIndex from saved state or an earlier start takes precedence over the intent's
			// TRACK_INDEX.
			if (trackIndex != -1) {
				// A track is already selected
				loadTrack(trackIndex);
			} else {
				// Otherwise take the track from the launching intent
				Intent intent = getIntent();
				if (intent != null) {
					int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
					if (newTrackIndex != -1) {
						loadTrack(newTrackIndex);
					}
				}
			}
		}

		playMode = PodcastPreferences.getPlaybackMode(this);

		// Bound and pending flags together prevent a second bind between the request and the
		// connection. The START intent names player type 2, like the PLAY intents.
		if (!audioServiceBound && !audioBindPending) {
			audioBindPending = true;
			Intent intent = new Intent("com.mivorio.dev86290.app231943.audio.action.START");
			intent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound && !cacheBindPending) {
			cacheBindPending = true;
			Intent cacheIntent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered once per start. onStop unregisters it and sets the field to
		// null, which allows a fresh registration on the next start.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new EpisodeAudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}
		if (fileDownloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			fileDownloaderReceiver = new EpisodeFileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null)
				registerReceiver(fileDownloaderReceiver, filter);
		}
		if (audioCacheReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ERROR");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new EpisodeAudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null)
				registerReceiver(audioCacheReceiver, filter);
		}
		// With audioService null, as it is after an onStop, this only looks the seek bar up again.
		updateSeekBar();
		AnalyticsHelper.startSession(this, "Podcast Episode");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// The cache is saved to its file either through the bound service or through a SAVE_CACHE
		// intent. Unbinding then clears the flags and references, so the code that runs after this
		// sees both services as missing.
		super.onStop();

		if (audioCacheService != null) {
			audioCacheService.startSave("Podcast3466_cache.dat");
		} else {
			Intent intent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.SAVE_CACHE");
			intent.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", "Podcast3466_cache.dat");
			startService(intent);
		}
		if (audioServiceBound) {
			unbindService(audioConnection);
			audioServiceBound = false;
			audioBindPending = false;
			audioService = null;
		}
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBindPending = false;
			audioCacheService = null;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (fileDownloaderReceiver != null) {
			unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}
		if (audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		// Drop the cached view references.
		statusText = null;
		seekBar = null;
		LifecycleHelper.onActivityStopped();
		AnalyticsHelper.stopSession(this);
	}

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection audioConnection = new EpisodeAudioServiceConnection(this);

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection cacheConnection = new CacheServiceConnection(this);

	/** Defines callback for broadcasts from the audio service. */
	private EpisodeAudioServiceReceiver audioServiceReceiver;

	/** Defines callback for broadcasts from file downloader service. */
	private EpisodeFileDownloaderReceiver fileDownloaderReceiver;

	/** Defines callback for broadcasts from audio cache service. */
	private EpisodeAudioCacheServiceReceiver audioCacheReceiver;

	/** The blink phase of the current time label while paused (BlinkRunnable). */
	boolean blinkPhase;

	/** Flag indicating whether we have called bind on the service. */
	boolean audioServiceBound;
	/**
	 * Set when a bind is requested and cleared in onStop. While it is set, onStart requests no
	 * further bind.
	 */
	private boolean audioBindPending;
	/**
	 * Set while the playback service is bound; onStop sets it back to null.
	 */
	AudioService audioService;
	/** Flag indicating whether we have called bind on the service. */
	boolean cacheServiceBound;
	private boolean cacheBindPending;
	/**
	 * Set while the cache service is bound; onStop sets it back to null. Without it, downloads and
	 * deletes go out as service intents.
	 */
	AudioCacheService audioCacheService;

	// Blinks the current time text while playback is paused
	private RepeatingTask progressTimer = new RepeatingTask(new BlinkRunnable(this));
	/**
	 * Posted by updateSeekBar one second after a refresh while the service is playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable(this);

	/*
	 * Click listeners for the play and pause buttons
	 */
	private PlayClickListener playClickListener = new PlayClickListener(this);
	/**
	 * The same two listeners serve the separate buttons and the buttons container, which
	 * setPlayPauseVisible switches between them.
	 */
	private PauseClickListener pauseClickListener = new PauseClickListener(this);

	// The service intents name only an action: the package makes them explicit enough for Android 5 and later.
	@Override
	public ComponentName startService(Intent service) {
		// setPackage changes the caller's intent itself, so every start in this class, including
		// the PLAY, STOP and DOWNLOAD intents, is limited to this app's package.
		return super.startService(service.setPackage(getPackageName()));
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		// In startPlaybackService the PLAY intent already has the package from startService, and
		// setting it again here is harmless.
		return super.bindService(service.setPackage(getPackageName()), conn, flags);
	}
}
