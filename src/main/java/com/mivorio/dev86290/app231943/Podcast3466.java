/*
 * Shows a podcast episode list from a Playlist and drives playback by sending action intents to a
 * bound AudioService. Downloads, resume positions and deletions go through a bound
 * AudioCacheService, with plain intents used when that service is not bound. onCreate either asks
 * Podcast3466_PlaylistManager to load a stored playlist file or builds one with PlaylistExpander
 * and shows it at once. onStart binds both services and registers four broadcast receivers, and
 * onStop unbinds and unregisters them in the same pairs. Context menu choices are keyed by group
 * id and list position, and the track info flow runs from a progress dialog, through a background
 * task, to an info dialog whose fields survive recreation in the saved bundle.
 */
package com.mivorio.dev86290.app231943;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the click listener for the player buttons, so onClick receives taps on play, pause,
 * stop, previous, next, shuffle and repeat.
 */
public class Podcast3466 extends SherlockListActivity implements View.OnClickListener 
{
    /**
     * True when a stored playlist exists. It decides whether onCreate loads the playlist from file
     * or builds it directly, and whether onStop saves it.
     */
    private boolean playlistExpandable;
    private boolean retainingInstance;
	/**
	 * List scroll state read in onRestoreInstanceState and applied once in onResume, which then
	 * sets it back to null so it is not applied twice.
	 */
	private Parcelable listState;

    /**
     * Set only while the refresh item is kept in the options menu; while it is null,
     * showRefreshProgress can only record a pending request in startProgressWhenReady.
     */
    private MenuItem refreshMenuItem;
    
	/**
	 * Load and save use this name, and expandPlaylist passes the same literal, so all three must
	 * stay in step to work on one file.
	 */
	private static final String STORED_PLAYLIST_FILE_NAME = "Podcast3466_playlist.json";

	/**
	 * The value -1 means not yet resolved; onCreate fills it once from ActionBarHelper, and the
	 * action bar and the share fallback title use it.
	 */
	int themeColor;
	/**
	 * Reread from PodcastPreferences on every onStart, so a change made in the preferences screen
	 * applies when the user returns.
	 */
	private PlaybackMode sourceType;
	/**
	 * Holds a spinner request made before the refresh menu item existed; onCreateOptionsMenu
	 * honours it, and it is kept in the saved bundle.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; it is set when a stored playlist
	 * exists.
	 */
	private boolean needRefreshAction;

	/**
	 * Vertical scroll offset of the track info dialog, saved and restored so a long description
	 * reopens where it was left.
	 */
	int trackInfoScrollY;
	/**
	 * Track info texts shown by onPrepareDialog, where a null or empty value hides that section;
	 * all of them are kept in the saved bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being looked up; it is non-null from the share-info menu choice until the
	 * lookup ends or fails, and it survives recreation.
	 */
	AudioItem trackInfoItem;
	/**
	 * Running lookup task, cancelled in onDestroy.
	 */
	Cancelable trackInfoTask;
	private View trackInfoView;
	/**
	 * onPrepareDialog fills the info views only while this is true, and onCreate treats it as a
	 * reason to force a fresh playlist load.
	 */
	boolean showingTrackInfo;
	
	Playlist playlist;
	CacheStore adapterData;
	/**
	 * Added to each adapter position to get a playlist index; this class never assigns it, so it
	 * keeps its default of 0.
	 */
	private int listOffset;

	/**
	 * Progress and time views are looked up lazily; onStop sets progressBar and trackTitleView to
	 * null so they are found again on the next start.
	 */
	SeekBar progressBar;
	TextView timeCurrentView;
	private TextView trackTitleView;

    private ImageView frostingView;
	
	/**
	 * Last text given to setTrackTitle, kept so it can be saved and reapplied after recreation
	 * even when the view was missing.
	 */
	private String statusText;

	/**
	 * Null until the service connection delivers the service; the code checks it before each use.
	 */
	AudioService audioService;
	private ListAudioServiceReceiver audioServiceReceiver;
	/**
	 * Bound and binding flags work as a pair: binding is set before bindService so that repeated
	 * onStart calls do not bind twice before the connection arrives.
	 */
	boolean audioCacheBound;
	private boolean audioCacheBinding;
	AudioCacheService audioCacheService;
	private ListAudioCacheServiceReceiver audioCacheReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
	
	/**
	 * A single Toast is reused by setRepeatMode, so quick repeated taps replace its text instead
	 * of queueing many toasts.
	 */
	private Toast toast;
	
	boolean audioServiceBound;
	private boolean audioServiceBinding;
	private ServiceConnection audioCacheConnection;
	private ServiceConnection audioServiceConnection;

	private boolean canSetRingtone;
	private boolean canSetNotification;
	private boolean canSetAlarm;
	private boolean canShare;
	private boolean showShareAction;

	/**
	 * Background cache refresh started by startCacheRefresh; onStop cancels it and sets it to
	 * null.
	 */
	CacheRefreshTask loadTask;
	boolean pendingExpand;
	
	/**
	 * Created when the activity is constructed, so the runnables it posts run on that thread after
	 * the current call returns.
	 */
	private final Handler handler = new Handler();
	
	private RepeatingTask playbackListener;
	
	Runnable refreshRunnable;

	/**
	 * Dialog ids for showDialog: the progress dialog starts the info lookup in onPrepareDialog,
	 * and the info dialog shows the results.
	 */
	private static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_TRACK_INFO_PROGRESS = 3;

	/**
	 * The connections and runnables get a reference to this activity here, so they already exist
	 * when onStart first binds the services.
	 */
	public Podcast3466() 
	{
		themeColor = -1;
		sourceType = PlaybackMode.STREAM;
		toast = null;
		audioServiceBound = false;
		audioServiceBinding = false;
		canSetRingtone = false;
		canSetNotification = false;
		canSetAlarm = false;
		canShare = true;
		showShareAction = false;
		pendingExpand = false;
		audioServiceConnection = new ListAudioServiceConnection(this);
		audioCacheConnection = new AudioCacheConnection(this);
		playbackListener = new RepeatingTask(new PlaybackProgressRunnable(this));
		refreshRunnable = new RefreshRunnable(this);
	}

	static String formatTime(int millis)
	{
		return TimeFormat.format(millis);
	}

	/**
	 * Builds share text from the item's title, details and URL. For example, title "Show", artist
	 * "Ann", album "Live" and no date give the listening_to string, then "Show (Ann, Live)", then
	 * the URL. With no title the result is the listening_to string and the URL, or an empty string
	 * when the URL is also empty; a null item gives an empty string.
	 */
	private String describeItem(AudioItem item)
	{
		String description = "";

		if (item != null)
		{
			final String listeningTo = getString(R.string.listening_to);
			String itemTitle = item.getTitle();

			if ((itemTitle != null) && (itemTitle.length() > 0))
			{
				description = listeningTo + " " + itemTitle;

				String artist = item.getArtist();
				String album = item.getAlbum();
				String date = item.getDate();

				boolean hasArtist = (artist != null) && (artist.length() > 0);
				boolean hasAlbum = (album != null) && (album.length() > 0);
				boolean hasDate = (date != null) && (date.length() > 0);
				boolean hasDetails = (hasArtist || hasAlbum || hasDate);
				
				// The parentheses are opened only when at least one detail exists, and they are
				// closed at the matching check below, so a title alone gets no empty "()".
				if (hasDetails)
					description += " (";
				
				if (hasArtist) 
				{
					description += artist;
					if (hasAlbum) 
						description += ", " + album;
					if (hasDate) 
					{
						// The date string goes through DateParser to get milliseconds, then
						// DateUtils formats it as an abbreviated date.
						String formattedDate = DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						description += ", " + formattedDate;
					}
				} 
				else if (hasAlbum) 
				{
					description += album;
					if (hasDate) 
					{
						String formattedDate = DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						description += ", " + formattedDate;
					}
				} 
				else if (hasDate) 
				{
					String formattedDate = DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					description += formattedDate;
				}
				
				if (hasDetails)
					description += ")";
				
				if (description.length() > 0)
					description += " ";
				description += item.getUrl();
			} 
			else 
			{
				final String url = item.getUrl();
				if ((url != null) && (url.length() > 0))
					description = listeningTo + " " + item.getUrl();
			}
		}
		return (description);
	}

	// Checks whether the cached file for the given url exists on disk
	boolean hasCachedFile(String url)
	{
		// Returns false at once, without touching the disk, when the cache service is not bound or
		// the URL is null or empty.
		return (audioCacheService != null) && (url != null) && (url.length() > 0)
				&& new File(audioCacheService.getPath(url)).exists();
	}

	// The track info lookup is over (done, failed or cancelled): forget its task and item
	void clearTrackInfo()
	{
		trackInfoTask = null;
		trackInfoItem = null;
	}

	// Drops the track info dialog so the next showDialog builds its view afresh
	void refreshTrackInfoView()
	{
		removeDialog(DIALOG_TRACK_INFO);
	}

	// Info for a new item was just set: it is shown from the top
	void applyTrackInfoItem()
	{
		trackInfoScrollY = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// LifecycleHelper sees the back press first; super then finishes the activity.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	// Called when a view is clicked by the user
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			final int id = view.getId();
			// Play hands the list's playlist to the service and resets it before starting, with
			// the playlist's current index, or 0 without a playlist. Player type 2 is the same
			// value that connectAudioService sends when binding.
			if (id == R.id.play)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.reset();
					
					Intent intent = new Intent(audioService.getPlayAction());
					intent.putExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);
					
					startService(intent);
					
					AnalyticsHelper.trackEvent("Podcast", "Play", "Podcast3466");
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
					startService(new Intent(audioService.getPauseAction()));
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
					startService(new Intent(audioService.getStopAction()));
			}
			else if (id == R.id.prev)
			{
				// When the service is playing this playlist, the service moves to the previous
				// track. Otherwise only the local selection moves, and the adapter is told so the
				// highlighted row changes.
				if (isPlaylistActive())
					startService(new Intent(audioService.getPreviousAction()));
				else if (playlist != null)
				{
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else 
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.next)
			{
				// Same split as previous: the service handles the move when it owns this playlist,
				// otherwise the playlist advances in manual mode and the list is redrawn.
				if (isPlaylistActive())
					startService(new Intent(audioService.getNextAction()));
				else if (playlist != null)
				{
					playlist.advance(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else 
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				PlayOrder order;
				if (getOrderMode() == PlayOrder.SEQUENTIAL)
					order = PlayOrder.SHUFFLE;
				else
					order = PlayOrder.SEQUENTIAL;
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again. Without a bound
				// service the mode counts as OFF, so the first tap selects ONE_TRACK.
				RepeatMode mode = (audioService != null) ? audioService.getRepeatMode() : RepeatMode.OFF;
				switch (mode)
				{
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, "Repeat is off.");
						break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		// The item id is the list position that onCreateContextMenu stored, and the group id picks
		// the action. An id of -1 is not one of this menu's items and goes to super.
		boolean retval = false;
		int index = item.getItemId();
		if (index != -1) 
		{
			retval = true;
			index += listOffset;

			switch (item.getGroupId()) 
			{
				// Rewind: if the item is the service's current track, the service restarts at
				// position 0 and its cached progress is zeroed. For any other item only the cached
				// progress is zeroed, so the next playTrack starts it from the beginning.
				case 18:
				{
					boolean needRefresh = false;
					
					// Rewind current item
					if ((audioService != null) && (playlist != null))
					{
						if (playlist.matches(audioService.getPlaylist()) && (playlist.isCurrentItem(index)))
						{
							// An item is selected, and this is the selected item
							audioService.reset();
							audioService.setActive(true);

							int seekPos = 0;
							audioService.seekTo(seekPos);

							// Update the cached position of this item
							if (audioCacheService != null)
								audioCacheService.setProgress(playlist.getKey(index), seekPos);
							
							needRefresh = true;
						}
						else if (audioCacheService != null)
						{
							// Update the cached position of this item
							audioCacheService.setProgress(playlist.getKey(index), 0);
							needRefresh = true;
						}

						if (needRefresh)
						{
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					break;
				}
				
				// Stop and pause act only when the chosen row is the current track of the
				// service's playlist; for other rows they do nothing.
				case 17:
				{
					if ((audioService != null) && (playlist != null) && ((playlist.matches(audioService.getPlaylist()) && (playlist.isCurrentItem(index)))))
					{
						// The current item is selected
						audioService.reset();
						audioService.setActive(true);
						startService(new Intent(audioService.getStopAction()));
					}
					break;
				}

				case 16:
				{
					if ((audioService != null) && (playlist != null) && ((playlist.matches(audioService.getPlaylist()) && (playlist.isCurrentItem(index)))))
					{
						// The current item is selected
						audioService.reset();
						audioService.setActive(true);
						startService(new Intent(audioService.getPauseAction()));
					}
					break;
				}

				// Play and stream both go through playTrack, which resumes from the cached
				// progress of the item.
				case 15:
				{
					playTrack(index);
					AnalyticsHelper.trackEvent("Podcast", "Play", "Podcast3466");
					break;
				}

				case 14:
				{
					playTrack(index);
					AnalyticsHelper.trackEvent("Podcast", "Play", "Podcast3466");
					break;
				}

				// Download and play, offered only for downloadable items that are not live
				// streams. With the cache service bound it calls startDownload directly with true
				// as its last argument; without it, a DOWNLOAD intent with AUTOPLAY set to true
				// goes to the cache service instead.
				case 11:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) 
						{
							if (audioItem.isDownloadable() && (!audioItem.getTrackType().isLiveStream()))
							{
								if (audioCacheService != null)
								{
									audioCacheService.startDownload(audioItem.getUrl(), false, true);
								}
								else
								{
									Intent intent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DOWNLOAD");
									intent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", audioItem.getUrl());
									intent.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", true);
									startService(intent);
								}
								AnalyticsHelper.trackEvent("Podcast", "Play", "Podcast3466");
							}
						}
					}
					break;
				}

				// Plain download: the same two paths as download and play, with false in place of
				// true.
				case 12:
				{
					if (playlist != null) 
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) 
						{
							if (audioItem.isDownloadable() && (!audioItem.getTrackType().isLiveStream())) 
							{
								if (audioCacheService != null) 
								{
									audioCacheService.startDownload(audioItem.getUrl(), false, false);
								} 
								else 
								{
									Intent intent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DOWNLOAD");
									intent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", audioItem.getUrl());
									intent.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					break;
				}

				// Cancel needs the bound cache service and has no intent fallback, so it does
				// nothing while that service is unbound.
				case 13:
					if ((playlist != null) && (audioCacheService != null)) 
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
							audioCacheService.cancelDownload(audioItem.getUrl());
					}
					break;

				// Ringtone, notification and alarm sounds each need their flag and pass the
				// matching RingtoneManager type to startSetRingtone.
				case 2:
					if (canSetNotification)
						startSetRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					break;

				case 3:
					if (canSetAlarm)
						startSetRingtone(index, RingtoneManager.TYPE_ALARM);
					break;

				case 1:
					if (canSetRingtone)
						startSetRingtone(index, RingtoneManager.TYPE_RINGTONE);
					break;

				// Track info stores the item and shows the progress dialog; onPrepareDialog for
				// that dialog starts the lookup.
				case 6:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) 
						{
							audioItem.getTrackType().isLiveStream();
							trackInfoItem = audioItem;
							showDialog(DIALOG_TRACK_INFO_PROGRESS);
						}
					}
					break;

				case 19:
				{
					if (playlist != null) 
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
						{
							if (audioCacheService != null) 
							{
								audioCacheService.deleteCached(audioItem.getUrl());
							} 
							else 
							{
								Intent intent = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.DELETE");
								intent.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", audioItem.getUrl());
								startService(intent);
							}
						}
					}
					break;
				}

				// Share uses describeItem and falls back to the listening_to string followed by
				// the app's title when the description is empty.
				case 4: 
				{
					if (canShare) 
					{
						Intent intent = null;

						if (playlist != null) 
						{
							AudioItem audioItem = playlist.getItem(index);
							if (audioItem != null) 
							{
								String description = describeItem(audioItem);
								if (description.length() == 0) 
								{
									String appName = ActionBarHelper.getFallbackTitle(this, themeColor);
									description = getString(R.string.listening_to) + " " + appName;
								}

								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");

								intent.putExtra(Intent.EXTRA_TEXT, description);
							} 
							else 
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
							
						} 
						else 
						{
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
						}
						
						if (intent != null)
							startActivity(intent);
					} 
					break;
				}

				default:
					retval = super.onContextItemSelected(item);
					break;
			}
		} 
		else 
		{
			retval = super.onContextItemSelected(item);
		}

		return (retval);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		// The layout is set before any findViewById below, since every lookup depends on it.
		setContentView(R.layout.audio_list);
		
		AnalyticsHelper.initTracker(this);
		
		if (themeColor == -1)
			themeColor = ActionBarHelper.getThemeColor(this);
		
	    ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setHomeAsUp(actionBar, false);
			ActionBarHelper.applyThemeColor(actionBar, themeColor);
		}

		ListView listView = getListView();
		// Long presses on rows then call onCreateContextMenu.
		registerForContextMenu(listView);
		
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) 
		{
			frostingView.setBackgroundColor(0x7F333333);
		}

		// Restore data
		boolean restoredData = false;
		// restoredData is true when the info dialog was showing or a lookup was running before
		// recreation; it forces a fresh playlist load below.
		if (bundle != null) 
		{
			showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
			restoredData = showingTrackInfo || (trackInfoItem != null);

			trackInfoTitle = bundle.getString("TrackInfoTitle");
			trackInfoAlbum = bundle.getString("TrackInfoAlbum");
			trackInfoArtist = bundle.getString("TrackInfoArtist");
			trackInfoYear = bundle.getString("TrackInfoYear");
			trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
			trackInfoDescription = bundle.getString("TrackInfoDescription");
			trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);

			statusText = bundle.getString("StatusText");
			// The saved title text is put back on the view straight away.
			if (statusText != null)
				setTrackTitle(statusText);

			startProgressWhenReady = bundle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = bundle.getBoolean("NeedRefreshAction");
			playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
		}

        // Load from file
        if (!Podcast3466_PlaylistManager.isLoading(this))
        {
            // This overrides the restored value: it is true only when a stored playlist exists.
            playlistExpandable = Playlist.exists(this);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                
                // Force a reload while track info is being shown or restored
                long maxAge = 86400000L;
				if (showingTrackInfo || restoredData)
					maxAge = 0L;

				Intent intent = new Intent("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.LOAD", null, this, Podcast3466_PlaylistManager.class);
               	intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME", STORED_PLAYLIST_FILE_NAME);
               	intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
               	startService(intent);
            }
            else 
            {
            	// With nothing stored, the playlist is built here in manual expand mode with
            	// repeat off, and it is shown at once without waiting for the manager.
            	playlist = new PlaylistExpander(this).setFileName("Podcast3466/podcast_playlist_231943_86290_3466")
         				.setContext(this)
         				.setExpandMode(ExpandMode.MANUAL)
         				.setOrder(getOrderMode())
         				.setRepeatMode(RepeatMode.OFF)
         				.setEpisodeClass("com.mivorio.dev86290.app231943.Podcast3466_Episode").build();
				populateList(listView);
            }
        }
        else
        {
	        // On a fresh start the flags are recomputed from storage; after recreation the
	        // restored values are kept.
	        if (bundle == null)
	            needRefreshAction = playlistExpandable = Playlist.exists(this);

			// While the manager is expanding, a spinner is requested. Before the menu exists this
			// only sets startProgressWhenReady.
			if (Podcast3466_PlaylistManager.isExpanding(this))
            	showRefreshProgress();
        }

		// By default, route hardware buttons (volume) to media volume 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		final LinearLayout root = (LinearLayout)findViewById(R.id.contentLayout);
		LifecycleHelper.attach(this, root);
		
		ThemeHelper.applyTheme(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu items use the raw position as their id, and onContextItemSelected adds
		// listOffset to it again.
		int index = adapterMenuInfo.position + listOffset;

		if ((playlist != null) && (playlist.isValidIndex(index))) 
		{
			AudioItem audioItem = playlist.getItem(index);
			if (audioItem != null)
				menu.setHeaderTitle(audioItem.getTitle());
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			// Playback, download and delete options need the cache service. Without it, only share
			// can be added, and only for a valid index.
			if (audioCacheService != null) 
			{
				// This branch handles remote, downloadable items not yet in the cache; cached,
				// local or non-downloadable items take the else branch below.
				if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.isLocal() && !audioCacheService.isCached(audioItem.getUrl())) 
				{
					// Add download and stream options when not cached
					String url = audioItem.getUrl();
					CacheStatus state = null;
					boolean canDownload = true;
					
					if (audioCacheService != null)
					{
						state = audioCacheService.getStatus(url);
						
						// Download is hidden while the item is queued, downloading, downloaded or
						// playing, so a second download of the same URL cannot be started from
						// here.
						if ((state == CacheStatus.QUEUED) ||
								(state == CacheStatus.DOWNLOADING) ||
								(state == CacheStatus.DOWNLOADED) ||
								(state == CacheStatus.PLAYING))
							canDownload = false;
					}
					
					if (canDownload)
					{
						// Do not allow an item that is streaming to be downloaded and played...
						if (audioCacheService.getStatus(audioItem.getUrl()) != CacheStatus.STREAMING)
							menu.add(11, adapterMenuInfo.position, 0, R.string.podcast_context_menu_download_and_play);

						// Allow the item to be downloaded...
						menu.add(12, adapterMenuInfo.position, 0, R.string.podcast_context_menu_download);
					}
					
					url = audioItem.getUrl();
					boolean canCancel = false;

					state = null;
					if (audioCacheService != null)
						state = audioCacheService.getStatus(url);

					// Cancel is offered only in the DOWNLOADING state; a queued item has no cancel
					// option here.
					if (state == CacheStatus.DOWNLOADING)
						canCancel = true;
							
					if (canCancel)
					{
						// Allow the download to be cancelled...
						menu.add(13, adapterMenuInfo.position, 0, R.string.podcast_context_menu_cancel_download);
					}

					url = audioItem.getUrl();
					
					state = null;
					boolean canStream = false;
					
					if (audioCacheService != null)
					{
						state = audioCacheService.getStatus(url);
						
						// Stream is offered unless the item is already streaming, downloading,
						// downloaded or playing.
						canStream = !((state == CacheStatus.STREAMING) ||
							(state == CacheStatus.DOWNLOADING) ||
							(state == CacheStatus.DOWNLOADED) ||
							(state == CacheStatus.PLAYING));
					}
					
					if (canStream)
					{
						// Allow the item to be played...
						menu.add(14, adapterMenuInfo.position, 0, R.string.podcast_context_menu_stream);
					}

					// The row is the current track only when this list's playlist matches the
					// service's playlist and the row is its current item.
					boolean isCurrentTrack = (audioService != null) && (playlist.matches(audioService.getPlaylist())) && playlist.isCurrentItem(index);

					if (isCurrentTrack && audioService.isPlaying())
						menu.add(16, adapterMenuInfo.position, 0, R.string.podcast_context_menu_pause);

					// For a playing or paused current track, rewind depends on the service's live
					// position; otherwise it depends on the cached progress. For example, a stored
					// progress of 12000 shows rewind, while 0 does not.
					if (isCurrentTrack && (audioService.isPlaying() || audioService.isPaused()))
					{
						menu.add(17, adapterMenuInfo.position, 0, R.string.podcast_context_menu_stop);

						int seekPos = 0;
						if (audioService != null)
							seekPos = audioService.getPosition();
						if (seekPos > 0)
							menu.add(18, adapterMenuInfo.position, 0, R.string.podcast_context_menu_rewind);
					}
					else
					{
						int seekPos = audioCacheService.getProgress(audioItem.getUrl());
						if (seekPos > 0)
							menu.add(18, adapterMenuInfo.position, 0, R.string.podcast_context_menu_rewind);
					}
				} 
				else 
				{
					// Not necessary to download this item...
					boolean isCurrentTrack = (audioService != null) && (playlist.matches(audioService.getPlaylist())) && playlist.isCurrentItem(index);
					// Items that need no download use the playlist's playback state instead of
					// cache states to choose between play, pause and stop.
					PlaybackState playbackState = playlist.getPlaybackState();

					// Play is offered for every row except the current track while it is Playing.
					if (!isCurrentTrack || (playbackState != PlaybackState.Playing))
						menu.add(15, adapterMenuInfo.position, 0, R.string.podcast_context_menu_play);

					if (isCurrentTrack)
					{
						if ((playbackState == PlaybackState.Playing) || (playbackState == PlaybackState.Preparing))
							menu.add(16, adapterMenuInfo.position, 0, R.string.podcast_context_menu_pause);

						if (playbackState != PlaybackState.Stopped)
							menu.add(17, adapterMenuInfo.position, 0, R.string.podcast_context_menu_stop);

						int seekPos = 0;
						if (audioService != null)
							seekPos = audioService.getPosition();
						if (seekPos > 0)
							menu.add(18, adapterMenuInfo.position, 0, R.string.podcast_context_menu_rewind);
					} 
					else 
					{
						int seekPos = audioCacheService.getProgress(audioItem.getUrl());
						if (seekPos > 0)
							menu.add(18, adapterMenuInfo.position, 0, R.string.podcast_context_menu_rewind);
					}

					// Add Delete option
					if ((audioItem != null) && audioCacheService.isCached(audioItem.getUrl()))
						menu.add(19, adapterMenuInfo.position, 0, R.string.podcast_context_menu_delete);
				}
			}
			
			// Share is added after either branch, so it is available even without the cache
			// service.
			if (canShare)
				menu.add(4, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Android calls this once per id until the dialog is removed, and refreshTrackInfoView
		// removes the info dialog for that reason. Each build inflates a new trackInfoView, which
		// onPrepareDialog and onSaveInstanceState then read.
		Dialog dialog = null;
		AlertDialog.Builder builder;

		switch (id)
		{
			case DIALOG_ABOUT:
			{
				dialog = AboutDialogs.createAboutDialog(this);
				break;
			}

			case DIALOG_TRACK_INFO:
			{
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(R.string.ok, new DialogClickListener(this))
					.setOnCancelListener(new DialogCancelListener(this));
				dialog = builder.create();
				break;
			}

			case DIALOG_TRACK_INFO_PROGRESS:
			{
				// The progress dialog has an indeterminate spinner, and its cancel listener ends
				// the lookup when the user backs out.
				ProgressDialog loadingDialog = new ProgressDialog(this);
				dialog = loadingDialog;
				loadingDialog.setMessage(getString(R.string.getting_track_info));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setOnCancelListener(new CancelTrackLoadListener(this));
				break;
			}
			
			default:
			{
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return (dialog);
	}

   	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);
        
        // With the share action, the provider gets a share intent built at menu creation;
        // otherwise the share item is removed from the menu.
        if (showShareAction)
        {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
				provider.setShareHistoryFileName("share_history.xml");
				
				Intent shareIntent = buildShareIntent();
				provider.setShareIntent(shareIntent);
			}
        }
        else
        	menu.removeItem(R.id.share);
		
        ActionBarHelper.inflateCommonItems(inflater, menu);
		
		// The refresh item is remembered so the spinner can attach to it, and a spinner request
		// made before the menu existed is honoured here.
		if (needRefreshAction)
		{
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady)
            	showRefreshProgress();
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	protected void onDestroy()
	{
        super.onDestroy();

		// A running lookup is cancelled with interruption, and the item and service references are
		// dropped when the activity ends.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;

		// The frosting image and background are cleared so the view holds no drawables once the
		// activity is gone.
		if (frostingView != null) 
		{
            frostingView.setImageDrawable(null);
            frostingView.setBackgroundDrawable(null);
            frostingView = null;
	    }
	}

	// This function is called when an item in the list is selected
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		// Fix position for list offset 
		int index = position + listOffset;

		if (index >= 0)
		{
			Intent intent = new Intent(this, Podcast3466_Episode.class);
     		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", index);
			intent.putExtra("PLAYLIST", playlist);
						
			startActivity(intent);
		}
	 	super.onListItemClick(listView, view, position, id);
	}

   	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Cases that leave retval false are passed to ActionBarHelper and then to super.
		boolean retval = true;
		int id = item.getItemId();
		
		switch (id)
		{
			// Opens the episode screen for the current track only when this playlist is the
			// service's playlist and has a current index. The break inside the if skips the toast;
			// every other path shows it.
			case R.id.goto_current_track:
				// Find the current track
				if ((playlist != null) && (audioService != null))
				{
					boolean isCurrentTrack = playlist.matches(audioService.getPlaylist());
					int currentIndex = playlist.getCurrentIndex();
					
					if (isCurrentTrack && (currentIndex != -1))
					{
						Intent intent = new Intent(this, Podcast3466_Episode.class);
                 		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			intent.putExtra("TRACK_INDEX", currentIndex);
		    			intent.putExtra("PLAYLIST", playlist);
		    					    			
		    			startActivity(intent);
		    			break;
					}
				}
				Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
				break;

			case R.id.stop:
				if (audioService != null)
					startService(new Intent(audioService.getStopAction()));
				break;
			
			// The list position is saved before expanding so that populateList can scroll back to
			// it when the list is filled again.
			case R.id.refresh:
				saveListPosition();
				expandPlaylist();
				
				AnalyticsHelper.trackEvent("Podcast", "Refresh", "Podcast3466");
				AnalyticsHelper.trackInternalEvent("Podcast", "Refresh", null);
				break;

			case R.id.preferences:
				startActivity(new Intent(this, PodcastPreferences.class));
				break;

			// Shuffle items are not handled here and fall through to ActionBarHelper or super.
			case R.id.shuffle_mode_on:
			{
				retval = false;
				break;
			}

			case R.id.shuffle_mode_off:
			{
				retval = false;
				break;
			}

			// Repeat options from the menu pass null text, so no toast appears; without a playlist
			// they fall through to the common handlers.
			case R.id.repeat_mode_off:
				if (playlist != null)
					setRepeatMode(RepeatMode.OFF, null);
				else
					retval = false;
				break;

			case R.id.repeat_mode_single:
				if (playlist != null)
					setRepeatMode(RepeatMode.ONE_TRACK, null);
				else
					retval = false;
				break;

			case R.id.repeat_mode_all:
				if (playlist != null)
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
				else
					retval = false;
				break;

			case R.id.share:
				startActivity(buildShareIntent());
				break;

			default:
				retval = false;
				break;
		}
		
		if (!retval)
			retval = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
		
		return (retval);
	}

   	@Override
	protected void onPause()
	{
		super.onPause();

		// Pausing stores the scroll position, the playback state and the current track in the
		// activity's preferences.
		saveListPosition();
		
		LifecycleHelper.suspend();
		LifecycleHelper.pause();
		
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Runs on every showDialog, so the info dialog always shows the current trackInfo fields
		// even when the dialog object is reused.
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO)
		{
			// Restore the values
			if ((showingTrackInfo == true) && (trackInfoView != null))
			{
				// Set the track title
				TextView titleTextView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleTextView != null)
				{
					// An empty or missing title shows the no_title string rather than a blank.
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
						titleTextView.setText(trackInfoTitle);
					else
						titleTextView.setText(getString(R.string.no_title));
				}

				View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				View artistLineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				// Each section's heading, separator line and text are shown or hidden together, so
				// an empty value leaves no orphan heading. Album, year, shoutcast and description
				// follow the same pattern.
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
				{
					// Set the artist line
					if (artistHeadingView != null)
						artistHeadingView.setVisibility(View.VISIBLE);
					if (artistLineView != null)
						artistLineView.setVisibility(View.VISIBLE);
					if (artistTextView != null)
					{
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Hide the artist line
					if (artistHeadingView != null)
						artistHeadingView.setVisibility(View.GONE);
					if (artistLineView != null)
						artistLineView.setVisibility(View.GONE);
					if (artistTextView != null)
						artistTextView.setVisibility(View.GONE);
				}

				View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
				View albumLineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
				{
					// Set the album line
					if (albumHeadingView != null)
						albumHeadingView.setVisibility(View.VISIBLE);
					if (albumLineView != null)
						albumLineView.setVisibility(View.VISIBLE);
					if (albumTextView != null)
					{
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Hide the album line
					if (albumHeadingView != null)
						albumHeadingView.setVisibility(View.GONE);
					if (albumLineView != null)
						albumLineView.setVisibility(View.GONE);
					if (albumTextView != null)
						albumTextView.setVisibility(View.GONE);
				}

				View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				View yearLineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
				{
					// Set the year line
					if (yearHeadingView != null)
						yearHeadingView.setVisibility(View.VISIBLE);
					if (yearLineView != null)
						yearLineView.setVisibility(View.VISIBLE);
					if (yearTextView != null)
					{
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Hide the year line
					if (yearHeadingView != null)
						yearHeadingView.setVisibility(View.GONE);
					if (yearLineView != null)
						yearLineView.setVisibility(View.GONE);
					if (yearTextView != null)
						yearTextView.setVisibility(View.GONE);
				}

				View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
				{
					// Set the shoutcast line
					if (shoutcastHeadingView != null)
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					if (shoutcastLineView != null)
						shoutcastLineView.setVisibility(View.VISIBLE);
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Hide the shoutcast line
					if (shoutcastHeadingView != null)
						shoutcastHeadingView.setVisibility(View.GONE);
					if (shoutcastLineView != null)
						shoutcastLineView.setVisibility(View.GONE);
					if (shoutcastTextView != null)
						shoutcastTextView.setVisibility(View.GONE);
				}

				View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
				{
					// Set the description line
					if (descriptionHeadingView != null)
						descriptionHeadingView.setVisibility(View.VISIBLE);
					if (descriptionLineView != null)
						descriptionLineView.setVisibility(View.VISIBLE);
					if (descriptionTextView != null)
					{
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);

						// The scroll is posted so it runs after the dialog has been laid out.
						final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new ScrollToPositionRunnable(this, scrollView));
					}
				}
				else
				{
					// Hide the description line
					if (descriptionHeadingView != null)
						descriptionHeadingView.setVisibility(View.GONE);
					if (descriptionLineView != null)
						descriptionLineView.setVisibility(View.GONE);
					if (descriptionTextView != null)
						descriptionTextView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == DIALOG_TRACK_INFO_PROGRESS)
		{
			// Each open of the progress dialog starts a lookup: live streams use TextInfoTask on
			// the URL, asset items use MetadataTask on an asset file descriptor, and other items
			// use ResourceInfoTask on the URL.
			final AudioItem curItem = trackInfoItem;
			if (curItem != null)
			{
				if (curItem.getTrackType().isLiveStream())
				{
					trackInfoItem = curItem;
					TextInfoTask task = new TextInfoTask(new ItemInfoCallback(this, curItem));
					trackInfoTask = task;
					task.execute(new String[] { curItem.getUrl() });
				}
				else
				{
					trackInfoItem = curItem;
					TrackInfoCallback callback = new TrackInfoCallback(this, curItem);
					if (curItem.isAsset())
					{
						// Local file
						MetadataTask task = new MetadataTask(callback);
						trackInfoTask = task;

						try
						{
							// Asset names are relative to the playlist folder when it has one. For
							// example, folder "audio" and URL "a.mp3" open "audio/a.mp3".
							String resourceName = curItem.getUrl();
							final String folder = playlist.getFolder();
							if ((folder != null) && (!"".equals(folder)))
								resourceName = folder + "/" + resourceName;
							AssetFileDescriptor afd = getAssets().openFd(resourceName);
							task.execute(new AssetFileDescriptor[] { afd });
						}
						catch (IOException ioe)
						{
							// Resource not found
							ioe.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null)
								handler.post(new TrackInfoErrorRunnable(this, curItem));
						}
					}
					else
					{
						ResourceInfoTask task = new ResourceInfoTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { curItem.getUrl() });
					}
				}
			}
			else
			{
				// With no item to look up, a toast is posted and an analytics event records the
				// failure.
				if (handler != null)
					handler.post(new NoTrackInfoToastRunnable(this));
				AnalyticsHelper.trackInternalEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if (id == DIALOG_ABOUT)
		{
			AboutDialogs.updateAnalyticsNotice(dialog);
		}
	}

   	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem gotoItem =  menu.findItem(R.id.goto_current_track);
		if (gotoItem != null)
		{
			if ((playlist != null) && (audioService != null))
			{
				boolean isCurrentTrack = playlist.matches(audioService.getPlaylist());
				int currentIndex = playlist.getCurrentIndex();

				// Visibility uses the same test as the goto_current_track handler, so the item
				// appears only when that action can succeed.
				gotoItem.setVisible(isCurrentTrack && (currentIndex != -1));
			}
			else
				gotoItem.setVisible(false);
		}

		return (super.onPrepareOptionsMenu(menu));
	}
	
   	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
   		super.onRestoreInstanceState(savedInstanceState);
   		
   		// The state is only stored here; onResume applies it to the list.
   		listState = savedInstanceState.getParcelable("listState");
   	}
   	
	@Override
	protected void onResume()
	{
		super.onResume();

		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		LifecycleHelper.resume(this);
	}

	@Override 
	public Object onRetainNonConfigurationInstance()
	{
		retainingInstance = true;
		return (super.onRetainNonConfigurationInstance());
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);

		// The list state is also kept in the field so onResume can reapply it if the activity
		// resumes without being recreated.
		listState = getListView().onSaveInstanceState();
		bundle.putParcelable("listState", listState);
		
		// These keys must match the ones onCreate reads. The scroll offset is refreshed only while
		// the info dialog is showing; otherwise no offset is written and onCreate falls back to 0.
		if (trackInfoItem != null)
			bundle.putParcelable("GettingTrackInfo", trackInfoItem);
		bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if ((showingTrackInfo == true) && (trackInfoView != null))
		{
			final View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		bundle.putString("TrackInfoTitle", trackInfoTitle);
		bundle.putString("TrackInfoAlbum", trackInfoAlbum);
		bundle.putString("TrackInfoArtist", trackInfoArtist);
		bundle.putString("TrackInfoYear", trackInfoYear);
		bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		bundle.putString("TrackInfoDescription", trackInfoDescription);
		bundle.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		bundle.putBoolean("NeedRefreshAction", needRefreshAction);
		bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
		bundle.putString("StatusText", statusText);
	}

	@Override 
	protected void onStart() 
	{
		super.onStart();

		LifecycleHelper.start();
		
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeColor);

		sourceType = PodcastPreferences.getPlaybackMode(this);
		// The audio service is bound through connectAudioService, which carries the same
		// double-bind guard as the cache binding below.
		connectAudioService();
		
		// The cache service is bound only if it is neither bound nor being bound.
		if (!audioCacheBound && !audioCacheBinding) 
		{
			audioCacheBinding = true;
			Intent service = new Intent("com.mivorio.dev86290.app231943.AudioCache.action.START");
			bindService(service, audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Register for notifications from the audio cache service
		if (audioCacheReceiver == null) 
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app231943.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioCacheReceiver = new ListAudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null)
				registerReceiver(audioCacheReceiver, filter);
		}

		// Register for notifications from the audio service
		if (audioServiceReceiver == null) 
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev86290.app231943.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new ListAudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}

		// Register for notifications from the ringtone service
		if (ringtoneReceiver == null) 
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev86290.app231943.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}

		// Register for notifications from the playlist manager service
		if (playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, filter);
		}
		
		AnalyticsHelper.startSession(this, "Podcast");
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Saving goes through the manager service and is skipped while that service is already
		// saving.
		if (playlistExpandable && (!Podcast3466_PlaylistManager.isSaving(this)))  
            savePlaylist();
		
		if (loadTask != null) 
		{
			loadTask.cancel(true);
			loadTask = null;
		}
        
		// Unbind services
		if (audioServiceBound) 
		{
			// Both flags are cleared, so the next onStart binds again.
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
		}

		// The adapter drops its cache service reference before the cache service is unbound.
		PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
		if (adapter != null)
			adapter.setCacheSource(null);
		if (audioCacheBound) 
		{
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}

		// Remove notifications from the audio cache service
		if (audioCacheReceiver != null) 
		{
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}

		// Remove notifications from the audio service
		if (audioServiceReceiver != null) 
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		// Remove notifications from the ringtone service
		if (ringtoneReceiver != null) 
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		// Remove notifications from the playlist manager service
		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// These views are looked up again the next time they are used.
		trackTitleView = null;
		progressBar = null;

		// Clears the spinner and any pending spinner request.
		hideRefreshProgress();
		
		LifecycleHelper.stop();
		
		AnalyticsHelper.stopSession(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}

	/**
	 * Swaps the refresh item for a spinner layout when the item exists; otherwise it records the
	 * request, which onCreateOptionsMenu applies.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else
			startProgressWhenReady = true;
	}

	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView((View)null);
		
		startProgressWhenReady = false;
	}

	/**
	 * The adapter is created on the first call and later only given the new playlist and, when
	 * bound, the cache service. The list then scrolls to listIndex and listTop from
	 * saveListPosition, with 0 and 0 meaning the top.
	 */
	void populateList(ListView listView)
	{
		if (listView != null) 
		{
			if (getListAdapter() == null) 
			{
				setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService));
			} 
			else 
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) 
				{
					adapter.setPlaylist(playlist);
					if (audioCacheService != null)
						adapter.setCacheSource(audioCacheService);
				}
			}
			
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) 
			{
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	// Hands the new playlist to the audio service, keeping its current track where possible
	void syncWithAudioService(Playlist newPlaylist)
	{
		if ((audioService != null) && (newPlaylist != null))
		{
			Playlist audioServicePlaylist = audioService.getPlaylist();
			if (audioServicePlaylist != null)
			{
				// If the service's playlist is this list's current playlist, the index search is
				// skipped and only the repeat mode and the handover below happen.
				Playlist.reset();
				if (!audioServicePlaylist.isSame(playlist))
				{
					// A service playlist that matches neither the current nor the new playlist
					// ends the method without handing anything to the service.
					if (!audioServicePlaylist.matches(newPlaylist))
						return;

					int index = audioServicePlaylist.getCurrentIndex();
					// The service's index is kept only if the item at that index is still the
					// service's current item. Otherwise newPlaylist is searched by item and then
					// by URL; for example, a track at index 3 that moved to 5 gives 5.
					if ((index == -1) || 
					     (!AudioItem.isSameItem(audioServicePlaylist.getItem(index), audioService.getCurrentItem()))) 
					{
						// Current item does not match the one in the new playlist
						// Look it up by URL. 
						AudioItem item = audioService.getCurrentItem();
						if (item != null) 
						{
							index = newPlaylist.indexOf(item);
							if (index == -1)
								index = newPlaylist.indexOf(item.getUrl());
						}
						else
							index = -1;
					}

					// An index that is still invalid, such as -1, leaves newPlaylist's current
					// item unchanged.
					if (newPlaylist.isValidIndex(index)) 
						newPlaylist.setCurrent(index);
				}

				// Set repeat mode again
				newPlaylist.setRepeatMode(audioService.getRepeatMode());
			}

			// Send the updated playlist to the audio service
			audioService.setPlaylist(newPlaylist);
			audioService.reset();
		}
	}

	void startCacheRefresh()
	{
		// Kept in loadTask so onStop can cancel it.
		loadTask = new CacheRefreshTask(this);
		if (loadTask != null)
			loadTask.execute();
	}

	final void savePlaylist()
	{
        // The manager service writes the list's playlist to the stored file; no file work happens
        // in the activity.
        Intent intent = new Intent("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.SAVE", null, this, Podcast3466_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME", STORED_PLAYLIST_FILE_NAME);
        intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST", playlist);
       	startService(intent);
	}

	void setTrackTitle(String text) 
	{
		// The text is stored even when no view exists yet, so it can be saved and reapplied.
		statusText = text;

		// Look up the title view one time
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);

		if (trackTitleView != null)
			trackTitleView.setText(text);
	}

	void setTimeText(String text)
	{
		if (timeCurrentView == null)
			timeCurrentView = (TextView)findViewById(R.id.time_current);

		if (timeCurrentView != null)
			timeCurrentView.setText(text);
	}
	
	final void connectAudioService() 
	{
		if (!audioServiceBound && !audioServiceBinding) 
		{
			// The flag is set before bindService so a second call made before the connection
			// arrives does nothing; player type 2 matches the play intents.
			audioServiceBinding = true;
			Intent intent = new Intent("com.mivorio.dev86290.app231943.audio.action.START");
			intent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void startSetRingtone(int index, int type)
	{
		// Setting a sound needs mounted external storage. Live streams are refused with a toast,
		// and otherwise SetRingtoneService gets the item, the playlist folder and the type; its
		// results return through ringtoneReceiver.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// OK to set the ringtone
			if (playlist != null) 
			{
				AudioItem item = null;
				if (playlist.isValidIndex(index))
					item = playlist.getItem(index);

				if (item != null) 
				{
					if (item.getTrackType().isLiveStream()) 
					{
						Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
					} 
					else 
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev86290.app231943.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev86290.app231943.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev86290.app231943.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} 
				else 
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} 
			else 
			{
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		} 
		else 
		{
			// Not OK to set the ringtone...
			Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
		}
	}

	private String getTypeLabel(int type)
	{
		String label = "";

		// Only the three RingtoneManager types have labels; any other value throws
		// IllegalArgumentException.
		switch (type)
		{
			case RingtoneManager.TYPE_ALARM:
				label = getString(R.string.alarm_sound);
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				label = getString(R.string.notification_sound);
				break;

			case RingtoneManager.TYPE_RINGTONE:
				label = getString(R.string.ringtone);
				break;

			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}

		return (label);
	}

	private void setRepeatMode(RepeatMode mode, String text)
	{
		// The mode is applied to both the service and the playlist, so it holds whichever one
		// plays next.
		if (audioService != null)
			audioService.setRepeatMode(mode);

		if (playlist != null)
			playlist.setRepeatMode(mode);

		// Store the current configuration
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev86290.app231943.SoundBoardActivity", MODE_PRIVATE);
		if (prefs != null) 
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) 
			{
				// The mode is stored by enum name under REPEAT_MODE in a separately named
				// preferences file, written with commit.
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if ((text != null) && (text.length() > 0))
		{
			if (text != null) 
			{
				if (text.length() > 0) 
				{
					// Show the mode temporarily
					if (toast == null)
						toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
					
					if (toast != null) {
						toast.setText(text);
						toast.show();
					}
				}
			}
		}
	}

	final boolean isPlaylistActive()
	{
		// True only when this list's playlist matches the service's playlist; the prev and next
		// buttons use it to choose between service and local control.
		return ((audioService != null) && (playlist != null) && (playlist.matches(audioService.getPlaylist())));
	}

	final PlayOrder getOrderMode()
	{
		// The playlist's order wins, then the service's; with neither, the order is SEQUENTIAL.
		PlayOrder order = null;
		if (order == null) 
		{
			if (playlist != null) 
			{
				order = playlist.getOrderMode();
			} 
			else if (audioService != null) 
			{
				order = audioService.getOrderMode();
			} 
			else
				order = PlayOrder.SEQUENTIAL;
		}
		return (order);
	}

	final void expandPlaylist()
	{
        Intent intent = new Intent("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.action.EXPAND", null, this, Podcast3466_PlaylistManager.class);
        // A new playlist is built with the same file name and settings as in onCreate and sent
        // with the resource arrays for files, titles, descriptions and track types. The manager
        // saves it after expanding, under the stored playlist name.
        Playlist emptyPlaylist = new PlaylistExpander(this).setFileName("Podcast3466/podcast_playlist_231943_86290_3466")
        		.setExpandMode(ExpandMode.MANUAL)
        		.setOrder(getOrderMode())
        		.setRepeatMode(RepeatMode.OFF)
        		.setEpisodeClass("com.mivorio.dev86290.app231943.Podcast3466_Episode").build();
		
		if (emptyPlaylist != null)
		{
			intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST", emptyPlaylist);
	        intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast3466_track_files);
			intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast3466_track_titles);
			intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast3466_track_descriptions);
			intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast3466_track_types);
			intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.FILENAME", "Podcast3466_playlist.json");
			intent.putExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			
	       	startService(intent);
	       	
	       	showRefreshProgress();
		}
		else
		{
			// If no playlist could be built, the user is told and the existing list is shown
			// again.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			populateList(getListView());
		}
	}

	private Intent buildShareIntent()
	{
		String description = "";
	    
		// Text comes from the active service's title, skipping the no_track placeholder, plus its
		// current URL. Otherwise it comes from the playlist's current item, and last from the app
		// title.
		if ((audioService != null) && (audioService.isActive()))
		{
			// audio service is active
			String nowPlayingText = audioService.getTrackTitle();
			if ((nowPlayingText != null) && (nowPlayingText.length() > 0) && (!nowPlayingText.equals(getString(R.string.no_track))))
				description = getString(R.string.listening_to) + " " + nowPlayingText;

			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (description.length() > 0)
					description += " ";
				description += item.getUrl();
			}
		}
		else if ((playlist != null) && (playlist.getCurrentIndex() != -1))
		{
			// Audio service is not active, but a playlist is attached
			AudioItem currentItem = playlist.getCurrentItem();

			description = describeItem(currentItem);
		}

		// Fallback...
		if (description.length() == 0)
		{
			String appName = ActionBarHelper.getFallbackTitle(this, themeColor);
			description = getString(R.string.listening_to) + " " + appName;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_TEXT, description);

		return intent;
	}

	private void saveListPosition()
	{
		// Stores the first visible row and the pixel top of its view. For example, row 7 scrolled
		// 20 px up gives listIndex 7 and listTop -20, which setSelectionFromTop(7, -20) restores.
		int listIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int listTop = (view == null) ? 0 : view.getTop();
		SharedPreferences prefs = getPreferences(Podcast3466.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				
				if (playlist != null)
				{
					// The playback state is stored by enum name together with the current index.
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	private void playTrack(int index) 
	{
		// The playlist's current item moves before the item is read from the adapter at the same
		// index.
		if (playlist != null)
			playlist.setCurrent(index);

		AudioItem audioItem = (AudioItem) getListAdapter().getItem(index);

		if ((audioItem != null) && (audioService != null)) 
		{
			// Play from beginning.. 
			audioService.setPlaylist(playlist);
			// The service gets this playlist, is reset and marked active, and the play intent
			// carries the index.
			audioService.reset();
			audioService.setActive(true);
			
			Intent startIntent = new Intent(audioService.getPlayAction());
			startIntent.putExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", index);

			// Seek from last resume position
			if (audioCacheService != null) 
			{
				// A stored progress of 0 or more is sent as SEEK_TO; for example, 45000 resumes
				// there and 0 starts from the beginning.
				int seekTo = audioCacheService.getProgress(audioItem.getUrl());
				if (seekTo >= 0)
					startIntent.putExtra("com.mivorio.dev86290.app231943.extra.SEEK_TO", seekTo);
			}
			startService(startIntent);

			// Clear title view so that it will be updated
			trackTitleView = null;
			
			// If the service is not bound yet, the play intent itself is used to bind to it.
			if (!audioServiceBound) 
			{
				audioServiceBinding = true;
				bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	// The service intents name only an action: the package makes them explicit enough for Android 5 and later.
	@Override
	public ComponentName startService(Intent service)
	{
		return super.startService(service.setPackage(getPackageName()));
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags)
	{
		// Binding is pinned to this package the same way as startService.
		return super.bindService(service.setPackage(getPackageName()), conn, flags);
	}
}
