/*
 * Playback runs as a state machine: play, pause, stop, skip and rewind move playbackState between
 * Stopped, Preparing, Playing and Paused. Every change goes through setPlaybackState, which keeps
 * the playlist and the STATE_CHANGED broadcast in step. A track starts with playTrack or playUrl,
 * which stop the old one and call openItem. Preparing ends in onPrepared, which starts playback
 * unless a pause arrived meanwhile. While playing, statusUpdateRunnable reposts syncState every
 * second on the Handler made in onCreate, to broadcast and save the position. stop releases the
 * player's source, the Wi-Fi lock, audio focus and the foreground notification.
 */
package com.mivorio.dev86290.app231943;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.URLUtil;

import java.io.IOException;

/**
 * Bound and started service that plays the tracks of a playlist, or a single URL, through one
 * PlayerController. Screens bind to it (ServiceBinder) to hand it their playlist and read its
 * state, send it the audio.action.* intents, and follow it through its broadcasts.
 * <p>
 * A track whose file is in the audio cache is played from that file, any other is streamed from
 * its URL under a Wi-Fi lock. A live stream is checked with its Shoutcast server first, and while
 * it plays its title follows the song playing.
 * <p>
 * The protected on* methods are what the podcast screens need besides playback (broadcasts, the
 * cache's status and position, moving on at the end of a track); SoundboardService turns them off.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusCallback {

    /**
     * These are matched in onStartCommand through the overridable *Action() methods, so a subclass
     * can answer to its own action strings.
     */
    static final String ACTION_PLAY = "com.mivorio.dev86290.app231943.audio.action.PLAY";
    static final String ACTION_PAUSE = "com.mivorio.dev86290.app231943.audio.action.PAUSE";
    static final String ACTION_STOP = "com.mivorio.dev86290.app231943.audio.action.STOP";
    static final String ACTION_NEXT = "com.mivorio.dev86290.app231943.audio.action.NEXT";
    static final String ACTION_PREVIOUS = "com.mivorio.dev86290.app231943.audio.action.PREVIOUS";

    static final String BROADCAST_STATE_CHANGED = "com.mivorio.dev86290.app231943.broadcast.STATE_CHANGED";
    static final String BROADCAST_POSITION_CHANGED = "com.mivorio.dev86290.app231943.broadcast.POSITION_CHANGED";
    static final String BROADCAST_TRACK_CHANGED = "com.mivorio.dev86290.app231943.broadcast.TRACK_CHANGED";
    static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.mivorio.dev86290.app231943.broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String BROADCAST_ERROR = "com.mivorio.dev86290.app231943.broadcast.ERROR";

    static final String EXTRA_TRACK_INDEX = "com.mivorio.dev86290.app231943.extra.TRACK_INDEX";
    static final String EXTRA_SEEK_TO = "com.mivorio.dev86290.app231943.extra.SEEK_TO";
    static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev86290.app231943.extra.PLAYER_TYPE";
    static final String EXTRA_URL = "com.mivorio.dev86290.app231943.extra.URL";
    static final String EXTRA_STATE = "com.mivorio.dev86290.app231943.extra.STATE";
    static final String EXTRA_CURRENT_ITEM = "com.mivorio.dev86290.app231943.extra.CURRENT_ITEM";
    static final String EXTRA_FILE = "com.mivorio.dev86290.app231943.extra.FILE";
    static final String EXTRA_SEEK_POSITION = "com.mivorio.dev86290.app231943.extra.SEEK_POSITION";
    static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE";

    /** How often a live stream's Shoutcast info is read again, by network state. */
    static final long SHOUTCAST_REFRESH_DELAY_ONLINE = 20000L;
    static final long SHOUTCAST_REFRESH_DELAY_OFFLINE = 60000L;
    /** How often a live stream's title is read again after a title was found. */
    static final long TITLE_REFRESH_DELAY_ONLINE = 20000L;
    static final long TITLE_REFRESH_DELAY_OFFLINE = 60000L;
    /** How soon a live stream's title is read again after none was found, and how many times. */
    static final long TITLE_RETRY_DELAY_ONLINE = 15000L;
    static final long TITLE_RETRY_DELAY_OFFLINE = 60000L;
    static final int TITLE_MAX_RETRIES_ONLINE = 10;
    static final int TITLE_MAX_RETRIES_OFFLINE = 3;

    /**
     * startForeground and updateNotification share this id, so the one notification is replaced
     * instead of stacked.
     */
    private static final int NOTIFICATION_ID = 1;
    /** Position broadcasts while playing, in ms. */
    private static final long STATUS_UPDATE_INTERVAL = 1000L;
    /** Volume while another app may play over this one. */
    private static final float DUCK_VOLUME = 0.2f;

    /**
     * There is one PlayerController for the service's life. It is reset before each new source and
     * released only in onDestroy.
     */
    PlayerController player;
    AudioFocusHelper audioFocusHelper;
    /**
     * The service starts without focus. requestFocus, onFocusGained and onFocusLost move this
     * state, and stop gives focus back.
     */
    AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
    PlaybackState playbackState = PlaybackState.Stopped;
    Playlist playlist;
    /** The track loaded in the player; AudioItem.empty() before the first. */
    AudioItem currentItem = AudioItem.empty();

    AudioCacheService cacheService;
    boolean cacheServiceBound;
    private ServiceConnection cacheConnection;

    Handler handler;
    /** Runs syncState, which reposts it while playing. */
    Runnable statusUpdateRunnable;
    /** Set by stop(); a live stream whose check ends after it is not started. */
    boolean stopRequested;
    WifiManager.WifiLock wifiLock;

    /** The live stream playing, null for any other track. */
    StreamMetadata stream;
    /**
     * Counts title reads that found nothing for the current live stream; openItem and reset set it
     * back to 0.
     */
    int titleRetryCount;
    private Runnable shoutcastRefreshTask;
    private Runnable streamTitleRefreshTask;

    private RepeatMode repeatMode = RepeatMode.OFF;
    private boolean active;
    /** Whether the track is played from a network URL rather than a file. */
    private boolean streaming;
    /** Where the track being prepared starts, in ms. */
    private int startPosition;
    /** Sent with STATE_CHANGED; the podcast screens send and expect 2. */
    private int playerType = 2;
    private String statusText = "";

    public AudioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        statusUpdateRunnable = new DelayedSyncTask(this);
        player = new PlayerController();
        player.preparedListener = this;
        player.completionListener = this;
        player.errorListener = this;
        audioFocusHelper = new AudioFocusHelper(this, this);
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "AudioService");
        // The lock is not reference counted, so the single release in stop lets go however many
        // times openItem acquired it.
        wifiLock.setReferenceCounted(false);
        cacheConnection = new AudioServiceCacheConnection(this);
        // The cache service is bound for this service's whole life, so tracks can be looked up in
        // the cache and their status and position kept there. Until the connection arrives,
        // cacheService is null and every track is streamed from its url.
        bindService(new Intent("com.mivorio.dev86290.app231943.AudioCache.action.START", null, this, AudioCacheService.class),
                cacheConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // stop comes first, so the position is saved and the lock, focus and foreground state are
        // released while the player still exists.
        stop();
        player.player.release();
        if (cacheServiceBound) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
            cacheService = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action is compared through the *Action() methods instead of the constants, and an
        // unknown action is ignored.
        String action = intent.getAction();
        if (playAction().equals(action)) {
            play(intent);
        } else if (pauseAction().equals(action)) {
            pause();
        } else if (stopAction().equals(action)) {
            stop();
        } else if (skipAction().equals(action)) {
            skip();
        } else if (rewindAction().equals(action)) {
            rewind();
        }
        // START_NOT_STICKY means the system does not restart the service after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }

    public String playAction() {
        return ACTION_PLAY;
    }

    public String pauseAction() {
        return ACTION_PAUSE;
    }

    public String stopAction() {
        return ACTION_STOP;
    }

    public String skipAction() {
        return ACTION_NEXT;
    }

    public String rewindAction() {
        return ACTION_PREVIOUS;
    }

    String getPlayAction() {
        return playAction();
    }

    String getPauseAction() {
        return pauseAction();
    }

    String getStopAction() {
        return stopAction();
    }

    String getNextAction() {
        return skipAction();
    }

    String getPreviousAction() {
        return rewindAction();
    }

    /**
     * With a TRACK_INDEX in the playlist, plays that track from SEEK_TO (ms), or resumes it when it
     * is the paused track (one paused while preparing plays once prepared); a track already
     * playing or preparing is left alone. Without one, resumes the loaded track, or plays the
     * playlist's current track.
     */
    void play(Intent intent) {
        // Without the extra, the last player type is kept.
        playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
        int index = intent.getIntExtra(EXTRA_TRACK_INDEX, -1);
        int position = intent.getIntExtra(EXTRA_SEEK_TO, 0);
        if (playlist != null && playlist.isValidIndex(index)) {
            playlist.setCurrent(index);
            // For example, take track 2 as currentItem. If it is Paused after preparing, it is
            // resumed. If it is Playing, nothing happens. Asking for track 3 while 2 plays calls
            // playTrack with 3.
            if (playbackState == PlaybackState.Stopped || !playlist.getItem(index).isSameAs(currentItem)) {
                playTrack(position);
            } else if (playbackState == PlaybackState.Paused && !isPrepared()) {
                // Setting Preparing again makes onPrepared start the track when preparation ends,
                // since onPrepared returns early only for Paused.
                setPlaybackState(PlaybackState.Preparing);
            } else if (playbackState == PlaybackState.Paused) {
                setPlaybackState(PlaybackState.Playing);
                startPlayback();
            }
        } else if (isPrepared()) {
            setPlaybackState(PlaybackState.Playing);
            startPlayback();
        } else if (playlist != null && playlist.getCurrentItem() != null) {
            playTrack(position);
        }
    }

    /**
     * Plays the URL in the URL extra, with the last segment of its path as the title.
     */
    void playUrl(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        // stop runs first, so the previous track's position is saved and its player reset before
        // currentItem is replaced.
        stop();
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.url = url;
        builder.title = Uri.parse(url).getLastPathSegment();
        currentItem = builder.build();
        openItem(url, 0);
    }

    /**
     * Plays the playlist's current track from position (ms): from its cached file when there is
     * one, else from its URL.
     */
    final void playTrack(int position) {
        // stop runs before currentItem changes, so onPlaybackStopped saves the old track's
        // position under the old track's own url.
        stop();
        currentItem = playlist.getCurrentItem();
        sendBroadcast(new Intent(BROADCAST_TRACK_CHANGED).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_TRACK_INDEX, playlist.getCurrentIndex()));
        String url = currentItem.getUrl();
        // A cached file is chosen only when the cache service is bound and reports the url cached.
        // Status and position stay keyed by the url even then, because currentItem keeps the url.
        openItem((cacheService != null && cacheService.isCached(url)) ? cacheService.getPath(url) : url, position);
    }

    /**
     * Starts preparing currentItem from source. A live stream is prepared only once its Shoutcast
     * server says it is on the air (StreamErrorCallback calls prepareStream).
     */
    final void openItem(String source, int position) {
        // Clearing the flag lets a stream check started here go on to start the stream.
        stopRequested = false;
        titleRetryCount = 0;
        startPosition = position;
        // A cached file path is not a network url, so it is played with status PLAYING and without
        // the Wi-Fi lock.
        streaming = URLUtil.isNetworkUrl(source);
        // This must come before onBufferingStarted. updateNotification posts nothing while the
        // state is still Stopped from the stop that came before.
        setPlaybackState(PlaybackState.Preparing);
        onBufferingStarted();
        // Foreground status keeps the service running while it plays with no screen bound.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (currentItem.getTrackType().isLiveStream()) {
            // stream is set only for live streams. Its non-null value is what makes onPrepared
            // start title reads and lets the refresh methods run.
            stream = new StreamMetadata(source, currentItem.getTitle(), null);
            new StreamInfoTask(new StreamErrorCallback(this)).execute(new String[] { source });
        } else {
            if (streaming) {
                wifiLock.acquire();
            }
            prepareSource(source);
        }
    }

    final void prepareStream() {
        if (stream != null) {
            prepareSource(stream.getStreamUrl());
        }
    }

    private void prepareSource(String source) {
        // reset comes before the stream type and source are set, because MediaPlayer accepts a new
        // data source only in its idle state.
        player.reset();
        player.player.setAudioStreamType(getStreamType());
        try {
            player.setDataSource(source);
            // With the default getLoopMode of 0, looping is off and the end of a track reaches
            // onCompletion.
            player.setLooping(getLoopMode() == 1);
            player.setState(PlayerState.PREPARING);
            // prepareAsync returns at once; onPrepared or onError follows later.
            player.player.prepareAsync();
        } catch (IOException e) {
            // Any failure to set the source stops playback and broadcasts ERROR, the same as
            // onError does.
            showError(getString(R.string.error_accessing_audio_file));
        } catch (RuntimeException e) {
            showError(getString(R.string.error_accessing_audio_file));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The seek is done even for a track paused while preparing, so it later resumes from its
        // start position.
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        setStatusText("");
        // Paused here means pause() came while the track was preparing. The track stays loaded,
        // and the next play() resumes it.
        if (playbackState == PlaybackState.Paused) {
            return;
        }
        setPlaybackState(PlaybackState.Playing);
        startPlayback();
        if (stream != null) {
            // For a live stream, the song title is first read once the audio has started.
            new StreamInfoTask(new MetadataCallback(this)).execute(new String[] { stream.getStreamUrl() });
        }
    }

    /**
     * Starts (or resumes) the prepared player with audio focus, and the position broadcasts.
     */
    void startPlayback() {
        // Focus is asked for before start, but a refused request does not stop playback.
        requestFocus();
        player.player.start();
        player.setState(PlayerState.STARTED);
        // The time is stamped once, on the first start of a streaming player, and kept across
        // later resumes while it is non-zero.
        if (player.streaming && player.resumeTimeMillis == 0) {
            player.resumeTimeMillis = System.currentTimeMillis();
        }
        // This starts the one-second position broadcasts.
        syncState();
    }

    /**
     * A track paused while preparing stays paused, at its start position, once it is prepared.
     */
    void pause() {
        // A preparing track only changes state here; onPrepared then sees Paused and does not
        // start it.
        if (playbackState == PlaybackState.Preparing) {
            setPlaybackState(PlaybackState.Paused);
        } else if (playbackState == PlaybackState.Playing && player.canPerform(PlayerAction.PAUSE)) {
            player.pause();
            onPlaybackPaused();
            // Removing the runnable ends the position broadcasts, and onPlaybackPaused has just
            // saved the position.
            handler.removeCallbacks(statusUpdateRunnable);
            setPlaybackState(PlaybackState.Paused);
        }
    }

    /**
     * Stops whatever is loaded or preparing and lets go of the player, the locks and the
     * notification.
     */
    void stop() {
        stopRequested = true;
        if (playbackState != PlaybackState.Stopped) {
            // The position is saved before reset, while the player can still report it.
            onPlaybackStopped();
            handler.removeCallbacks(statusUpdateRunnable);
            cancelShoutcastInfoRefresh();
            cancelStreamTitleRefresh();
            stream = null;
            player.reset();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            // The state goes back to unfocused only when giving up focus succeeds.
            if (audioFocusState == AudioFocusState.Focused && audioFocusHelper.abandonFocus()) {
                audioFocusState = AudioFocusState.NoFocusNoDuck;
            }
            // Passing true also removes the notification.
            stopForeground(true);
            // Stopped is set last, so the STATE_CHANGED broadcast and the cache status come after
            // everything is released.
            setPlaybackState(PlaybackState.Stopped);
        }
    }

    /**
     * Plays the next track; stops when there is none.
     */
    void skip() {
        // MANUAL means a skip never repeats the same track.
        if (playlist != null && playlist.advance(AdvanceMode.MANUAL)) {
            playTrack(0);
        } else {
            stop();
        }
    }

    /**
     * Plays the previous track; restarts the track when there is none.
     */
    void rewind() {
        if (playlist != null && playlist.previous()) {
            playTrack(0);
        } else {
            // For example, on the first track, where previous() returns false, the track plays
            // again from 0 without reloading.
            seekTo(0);
        }
    }

    void seekTo(int position) {
        // A seek before the player is prepared is ignored, and no position is saved for it.
        if (player.canPerform(PlayerAction.SEEK_TO)) {
            player.seekTo(position);
            onProgressChanged(currentItem.getUrl(), position);
        }
    }

    /**
     * Broadcasts the position and, while playing, schedules the next broadcast.
     */
    void syncState() {
        // Removing first keeps at most one runnable pending, however often startPlayback and the
        // runnable itself call this.
        handler.removeCallbacks(statusUpdateRunnable);
        if (playbackState == PlaybackState.Playing) {
            onProgressChanged(currentItem.getUrl(), getPosition());
            handler.postDelayed(statusUpdateRunnable, STATUS_UPDATE_INTERVAL);
        }
    }

    final void setPlaybackState(PlaybackState state) {
        playbackState = state;
        if (playlist != null) {
            playlist.setPlaybackState(state);
        }
        onStatusChanged(state.name());
    }

    /**
     * The line under the title in the notification: buffering, or what the subclass shows.
     */
    final void setStatusText(String text) {
        statusText = text;
        // The broadcast carries no text, only the news that it changed.
        updateNotification(buildNotification());
        sendBroadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED).addCategory(Intent.CATEGORY_DEFAULT));
    }

    Notification buildNotification() {
        return new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(getTrackTitle())
                .setContentText(statusText)
                .build();
    }

    void updateNotification(Notification notification) {
        // Nothing is posted while stopped, so a status change after stop does not bring the
        // notification back.
        if (playbackState != PlaybackState.Stopped) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Tells the screens about currentItem again after its title changed.
     */
    void notifyItemChanged() {
        // Sends the unchanged state again, and the broadcast carries currentItem with its new
        // title.
        onStatusChanged(playbackState.name());
    }

    /**
     * Stops playback and broadcasts the message.
     */
    void showError(String message) {
        // stop comes first, so listeners get STATE_CHANGED with Stopped before the error.
        stop();
        sendBroadcast(new Intent(BROADCAST_ERROR).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_ERROR_MESSAGE, message));
    }

    /*
     * What the podcast screens need besides playback.
     */

    /**
     * Broadcasts the new state with the track and keeps the track's status in the audio cache.
     */
    protected void onStatusChanged(String state) {
        sendBroadcast(new Intent(BROADCAST_STATE_CHANGED).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_STATE, state)
                .putExtra(EXTRA_PLAYER_TYPE, playerType)
                .putExtra(EXTRA_CURRENT_ITEM, currentItem));
        // Preparing and Playing both map by where the source is. For example, a cached file being
        // prepared gives PLAYING, and a url gives STREAMING.
        if (cacheService != null) {
            CacheStatus status;
            if (playbackState == PlaybackState.Stopped) {
                status = CacheStatus.STOPPED;
            } else if (playbackState == PlaybackState.Paused) {
                status = CacheStatus.PAUSED;
            } else {
                status = streaming ? CacheStatus.STREAMING : CacheStatus.PLAYING;
            }
            // The status is stored under the item's url even when the file played is a cached
            // path.
            cacheService.setStatus(currentItem.getUrl(), status);
        }
    }

    /**
     * Broadcasts the position (ms) and keeps it in the audio cache, where playing resumes.
     */
    protected void onProgressChanged(String file, long position) {
        if (cacheService != null) {
            // The position is in ms, so an int holds it up to about 24 days.
            cacheService.setProgress(file, (int) position);
        }
        sendBroadcast(new Intent(BROADCAST_POSITION_CHANGED).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_FILE, file)
                .putExtra(EXTRA_SEEK_POSITION, (int) position));
    }

    protected void onPlaybackPaused() {
        onProgressChanged(currentItem.getUrl(), getPosition());
    }

    /**
     * A stopped track keeps its position, unless it never got as far as being prepared.
     */
    protected void onPlaybackStopped() {
        if (isPrepared()) {
            onProgressChanged(currentItem.getUrl(), getPosition());
        }
    }

    protected void onBufferingStarted() {
        setStatusText(getString(R.string.buffering));
    }

    /**
     * A finished track starts from its beginning next time. The playlist moves on as its repeat
     * mode says; after the last track with repeat off, playback stops.
     */
    protected void onCompletion() {
        // Position 0 is saved first, so a finished episode is not resumed near its end.
        onProgressChanged(currentItem.getUrl(), 0);
        player.resetPlayer();
        // AUTOMATIC lets the playlist repeat the track when its repeat mode asks for that.
        if (playlist != null && playlist.advance(AdvanceMode.AUTOMATIC)) {
            playTrack(0);
        } else {
            stop();
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        onCompletion();
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        showError(getString(R.string.error_accessing_audio_file));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /*
     * Audio focus.
     */

    void requestFocus() {
        // Focus is requested only when the service does not hold it yet, so repeated starts don't
        // stack requests.
        if (audioFocusState != AudioFocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
            audioFocusState = AudioFocusState.Focused;
        }
    }

    @Override
    public final void onFocusGained() {
        audioFocusState = AudioFocusState.Focused;
        if (player.canPerform(PlayerAction.SET_VOLUME)) {
            // This restores full volume after ducking; a pause caused by focus loss is not resumed
            // here.
            player.setVolume(1.0f, 1.0f);
        }
    }

    @Override
    public final void onFocusLost(boolean canDuck) {
        if (canDuck) {
            audioFocusState = AudioFocusState.NoFocusCanDuck;
            if (player.canPerform(PlayerAction.SET_VOLUME)) {
                player.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            }
        } else {
            audioFocusState = AudioFocusState.NoFocusNoDuck;
            // A loss that cannot duck pauses playback. Gaining focus later only restores the
            // volume.
            pause();
        }
    }

    /**
     * The audio stream the player plays on.
     */
    int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * 1 loops the track in the player; anything else plays it once and leaves its end to
     * onCompletion.
     */
    int getLoopMode() {
        return 0;
    }

    /*
     * Live streams.
     */

    void refreshShoutcastInfo(String url) {
        // Once stop has cleared stream this does nothing, so a refresh that runs late starts no
        // request.
        if (stream != null) {
            new StreamInfoTask(new ResolveUrlCallback(this)).execute(new String[] { url });
        }
    }

    void scheduleShoutcastInfoRefresh(String url, long delay) {
        // Cancelling first keeps at most one refresh of each kind pending.
        cancelShoutcastInfoRefresh();
        shoutcastRefreshTask = new ShoutcastRefreshTask(this, url);
        handler.postDelayed(shoutcastRefreshTask, delay);
    }

    void cancelShoutcastInfoRefresh() {
        if (shoutcastRefreshTask != null) {
            handler.removeCallbacks(shoutcastRefreshTask);
            shoutcastRefreshTask = null;
        }
    }

    void refreshStreamTitle(String url) {
        if (stream != null) {
            new StreamInfoTask(new ErrorRetryListener(this)).execute(new String[] { url });
        }
    }

    void scheduleStreamTitleRefresh(String url, long delay) {
        cancelStreamTitleRefresh();
        streamTitleRefreshTask = new StreamTitleRefreshTask(this, url);
        handler.postDelayed(streamTitleRefreshTask, delay);
    }

    void cancelStreamTitleRefresh() {
        if (streamTitleRefreshTask != null) {
            handler.removeCallbacks(streamTitleRefreshTask);
            streamTitleRefreshTask = null;
        }
    }

    /*
     * What the screens read and set.
     */

    Playlist getPlaylist() {
        return playlist;
    }

    /**
     * The playlist takes on the service's playback state, which the screens read from it.
     */
    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        if (playlist != null) {
            playlist.setPlaybackState(playbackState);
        }
    }

    /**
     * Clears what earlier requests left behind (a stop asked for during a stream check, the
     * title retries) before a screen's next command.
     */
    void reset() {
        stopRequested = false;
        titleRetryCount = 0;
    }

    /**
     * The same as reset().
     */
    void clearQueue() {
        reset();
    }

    /**
     * Readies the service for the playlist just set: drops the track an earlier one left loaded.
     */
    void prepare() {
        player.reset();
        currentItem = AudioItem.empty();
    }

    void setActive(boolean active) {
        this.active = active;
    }

    boolean isActive() {
        return active;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * The playlist's repeat mode decides where it goes at the end of a track.
     */
    void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    PlayOrder getOrderMode() {
        // Without a playlist, SEQUENTIAL is reported.
        return (playlist != null) ? playlist.getOrderMode() : PlayOrder.SEQUENTIAL;
    }

    String getTrackTitle() {
        String title = currentItem.getTitle();
        // A null or empty title shows the no_track string in the notification instead.
        return (title != null && title.length() > 0) ? title : getString(R.string.no_track);
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    int getCurrentIndex() {
        // -1 means no playlist is set.
        return (playlist != null) ? playlist.getCurrentIndex() : -1;
    }

    int getTrackIndex() {
        return getCurrentIndex();
    }

    PlaybackState getState() {
        return playbackState;
    }

    /**
     * The player type the service plays for (2 for the podcast screens).
     */
    int getPlayerType() {
        return playerType;
    }

    boolean isPlaying() {
        return playbackState == PlaybackState.Playing;
    }

    boolean isPaused() {
        return playbackState == PlaybackState.Paused;
    }

    boolean isPrepared() {
        // These are the player states in which a source is loaded and its position and duration
        // can be read.
        return player.state == PlayerState.PREPARED || player.state == PlayerState.STARTED
                || player.state == PlayerState.PAUSED || player.state == PlayerState.PLAYBACK_COMPLETED;
    }

    boolean isStreaming() {
        return streaming;
    }

    boolean isPlayingLocally() {
        return isPlaying() && !streaming;
    }

    /**
     * In ms; 0 while nothing is loaded.
     */
    int getPosition() {
        return player.getCurrentPosition();
    }

    /**
     * In ms; 0 until the track is prepared.
     */
    int getDuration() {
        return isPrepared() ? player.player.getDuration() : 0;
    }
}
