/*
 * A background service that loads, expands and saves playlists one queued intent at a time on a
 * worker thread, and reports each outcome by broadcast. onHandleIntent sends LOAD to loadPlaylist,
 * which reads a file through PlaylistCache and checks its age. EXPAND fills a parcelled playlist
 * with tracks from string-array resources through PlaylistExpander and can chain into
 * savePlaylist. SAVE writes through PlaylistCache to a private file. Each action records a
 * PlaylistStatus in a field and in shared preferences so the static helpers can read it from other
 * components, while CANCEL is caught in onStartCommand on the main thread and sets flags the
 * worker checks after its work.
 */
package com.mivorio.dev86290.app231943;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast3466_PlaylistManager extends IntentService {
	
	/**
	 * Last status set by updateStatus; broadcastError copies it into the STATUS extra, and
	 * onDestroy reads it on the main thread, hence volatile.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL intent and never reset, so every later LOAD or EXPAND on this instance
	 * ends as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the most recent cache task, replaced on each load or save, so a cancel reaches only
	 * the current one.
	 */
	private volatile PlaylistCache cache;
	private volatile PlaylistExpander expander;

	public Podcast3466_PlaylistManager() {
		// The name passed to IntentService names its worker thread.
		super(Podcast3466_PlaylistManager.class.getSimpleName());
	}

	/**
	 * Returns null whenever the playlist is stale, missing, unreadable, cancelled or in error; the
	 * status left behind tells the caller which. With maxAgeMillisecs 86400000 and a cache 25
	 * hours old, the age 90000000 exceeds the limit, so the status becomes STALE and null is
	 * returned.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		
		Playlist pl = null;
		
		cache = new PlaylistCache();
		if (cache != null) {
			
			try {
				// Taken before the read so that time spent loading does not count toward the cache
				// age.
				final long now = System.currentTimeMillis();
				cache.load(this, filename);
				
				// A cancelled or ERROR cache that threw nothing leaves the status at LOADING and
				// returns null.
				if (!cache.isCancelled() && cache.state != TaskState.ERROR) {
					final long cacheAge = now - cache.timestamp;
					// A limit of zero or less disables the age check; a negative age, from a
					// timestamp in the future, counts as stale.
					if (maxAgeMillisecs > 0 && (cacheAge < 0 || cacheAge > maxAgeMillisecs)) {
						updateStatus(PlaylistStatus.STALE);
					} else {
						pl = new Playlist(cache, this);
						updateStatus(PlaylistStatus.FRESH);
					}
				}
					
			} catch (FileNotFoundException e) {
				updateStatus(PlaylistStatus.NOT_FOUND);
				
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return pl;
	}

	/**
	 * A null playlist or a null or empty filename is rejected with ERROR_SAVING. The cache state
	 * moves from RUNNING to DONE or ERROR.
	 */
	private void savePlaylist(Playlist pl, String filename) {
		if (pl != null && filename != null && !"".equals(filename)) {
			updateStatus(PlaylistStatus.SAVING);
	
			cache = new PlaylistCache(pl);
			if (cache != null) {
				cache.state = TaskState.RUNNING;
				DataOutputStream os = null;
				try {
					try {
						// MODE_PRIVATE replaces any existing contents of the file.
						os = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
						cache.write(os);
						cache.state = TaskState.DONE;
					} catch (IOException e) {
						cache.state = TaskState.ERROR;
						// Rethrown so the outer catch reports ERROR_SAVING. The finally still
						// flushes and closes, and close runs even if flush throws; a failure there
						// also reaches the outer catch.
						throw e;
					} finally {
						if (os != null) {
							try {
								os.flush();
							} finally {
				    			os.close();
							}
						}
					}
					// Reached only when write, flush and close all succeeded.
					updateStatus(PlaylistStatus.SAVED);
					Intent i = new Intent();
					i.setAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_SAVED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(i);
				} catch (IOException e) {
					e.printStackTrace();
					updateStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		} else {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * commit writes synchronously, so a getStatus call from another component sees the new value
	 * as soon as this returns.
	 */
	private void updateStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(i);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * EXPANDING counts as loading here and as saving in isSaving.
	 */
	static boolean isLoading(ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSaving(ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns UNKNOWN when no status was ever stored; valueOf throws IllegalArgumentException if
	 * the stored name is not a PlaylistStatus constant.
	 */
	private static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress is left to finish; otherwise a pending or running cache task is
		// marked cancelled.
		if (status != PlaylistStatus.SAVING) {
			if (cache != null) {
				if (cache.state == TaskState.PENDING || cache.state == TaskState.RUNNING) {
					cache.state = TaskState.CANCELLED;
				} 
			}
		}
		if (expander != null) {
			if (expander.isPending() || expander.isExecuting()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.LOAD".equals(action)) {
				
				updateStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME");
				// Without this extra, a cache older than one day counts as stale.
				final long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.MAX_AGE_MILLISECS", AlarmManager.INTERVAL_DAY);
				if (filename != null && !"".equals(filename)) {
					Playlist pl = loadPlaylist(filename, maxAgeMillisecs);
					// A CANCEL may have arrived during the load, so the flag, the cache and any
					// expander left from an earlier EXPAND are all checked.
					if (!cancelled && (cache == null || !cache.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (pl != null) {
							if (pl != null) {
								Intent i = new Intent();
								i.setAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_LOADED");
								i.addCategory(Intent.CATEGORY_DEFAULT);
								i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST", pl);
								i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(i);
							}
						} else {
							Intent i = new Intent();
							i.setAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.STATUS", status.name());
							i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(i);
						}
					} else {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				
			} else if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.EXPAND".equals(action)) {
				
				updateStatus(PlaylistStatus.EXPANDING);
				
				Playlist pl = intent.getParcelableExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST");
				if (pl != null) {
					
					String srcFilename = null;
					
					final String plId = pl.getId();
					// Each id is passed straight to getStringArray, so all four must name existing
					// array resources.
					final int filesResId = intent.getIntExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descrsResId = intent.getIntExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);      
					final int trackTypesResId = intent.getIntExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String destFilename = intent.getStringExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME");
					// Needs both the flag and a non-empty filename; a null filename passes this
					// test, but savePlaylist then rejects it with ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(destFilename) && intent.getBooleanExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					
					// srcFilename stays null, so error broadcasts from EXPAND carry only the
					// playlist id.
					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(srcFilename, pl.getId());
						pl = null;
						
					} else if (pl != null) {
						final Resources res = getResources();
						if (res != null) {
							expander = new PlaylistExpander(pl.getId(), pl.getName());
							if (expander != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descrs = res.getStringArray(descrsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								// Builds a new playlist with the same id and name, copying the
								// description, author, image and category and adding tracks from
								// the four arrays.
								pl = expander.setDescription(pl.getDescription())
										.setAuthor(pl.getAuthor())
										.setImageUrl(pl.getImageUrl())
										.setCategory(pl.getCategory())
										.setTracks(files, titles, descrs, trackTypes) 
										.build();
							} else {
								pl = null;
							}
						} else {
							pl = null;
						}
					}
					// Tested before pl, so a cancel during the build is reported as cancelled even
					// if a playlist was produced.
					if (expander != null && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(srcFilename, plId);
					} else if (pl != null) {
						updateStatus(PlaylistStatus.EXPANDED);
						if (pl != null) {
							Intent i = new Intent();
							i.setAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST", pl);
							i.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST_ID", pl.getId());
							sendBroadcast(i);
						}
						if (saveAfterExpanding) {
							savePlaylist(pl, destFilename);
						}
					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(srcFilename, plId);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			
			} else if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.SAVE".equals(action)) {
				
				// Set before the extras are read so that isSaving reports true and onDestroy
				// spares the save.
				updateStatus(PlaylistStatus.SAVING);
				
				Playlist pl = intent.getParcelableExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST");
				String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME");
				savePlaylist(pl, filename);
				
			} else if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.CANCEL".equals(action)) {
				
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Runs on the main thread before the intent is queued, so the cancel reaches an intent
			// still being handled. The CANCEL intent itself is still passed to super and queued,
			// where onHandleIntent does nothing with it.
			if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (cache != null) {
					cache.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
