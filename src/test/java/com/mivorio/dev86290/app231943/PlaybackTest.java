/*
 * Robolectric tests for episode playback: each picks items from the Podcast3466 list's context or
 * options menu, then inspects AudioService or SoundboardService obtained through Host.service. The
 * checks cover the playback state, the current index, the player's data source and position, each
 * row's marker drawable and status text, and the single notification. Host.pump runs the work a
 * choice leaves pending, and Host.advance moves the clock so playback progresses or a track ends.
 * One test drives PlayerController directly, without a screen.
 */
package com.mivorio.dev86290.app231943;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivorio.dev86290.app231943.Screens.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import stubhttp.StubHttpServer;

/**
 * Playing and streaming an episode from the list's context menu, pausing,
 * stopping and rewinding it, the repeat mode at the end of a track, and SoundboardService.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/**
	 * Action prefix; soundboard() appends URL, PAUSE or PLAY.
	 */
	private static final String SOUNDBOARD = "com.mivorio.dev86290.app231943.soundboard.action.";
	/**
	 * One second longer than a track, so a single advance always passes its end; after a restart
	 * the extra second leaves the position at 1 s.
	 */
	private static final Duration TRACK = Duration.ofMillis(Host.MEDIA_DURATION_MS + 1000);

	private StubHttpServer server;
	private Context app;
	/**
	 * Titles from resources, compared with the notification title.
	 */
	private String[] titles;

	@Before
	public void setUp() throws Exception {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		server = Samples.server(app);
		titles = app.getResources().getStringArray(R.array.Podcast3466_track_titles);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// Stream in a row's context menu plays that episode; its row and a notification show it.
	@Test
	public void streamPlaysTheEpisode() {
		Podcast3466 activity = start();
		choose(activity, 1, R.string.podcast_context_menu_stream);
		AudioService service = Host.service(AudioService.class);
		assertEquals(PlaybackState.Playing, service.getState());
		// Streaming sets the episode's URL itself as the data source.
		assertEquals(url(1), service.player.dataSource);
		assertTrue(service.player.player.isPlaying());
		assertEquals(R.drawable.indicator_playing, marker(activity, 1));
		// 0 means the marker of the episode not playing is hidden.
		assertEquals(0, marker(activity, 0));
		assertEquals("Streaming", rowStatus(activity, 1));
		assertEquals(titles[1], notificationTitle());
	}

	// Pause, Stop and Rewind in the context menu, and Stop in the options menu.
	@Test
	public void pauseStopAndRewindActOnThePlayingEpisode() {
		Podcast3466 activity = start();
		choose(activity, 0, R.string.podcast_context_menu_stream);
		AudioService service = Host.service(AudioService.class);
		Host.advance(Duration.ofSeconds(10));
		choose(activity, 0, R.string.podcast_context_menu_pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(R.drawable.indicator_paused, marker(activity, 0));
		// Ten seconds of play are shown as minutes and seconds, "0:10".
		assertEquals("Paused at 0:10", rowStatus(activity, 0));
		Host.advance(Duration.ofSeconds(5));
		// Five more seconds while paused leave the position at 10 s.
		assertEquals(10, service.getPosition() / 1000);

		choose(activity, 0, R.string.podcast_context_menu_rewind);
		// Rewind while paused goes back to 0.
		assertEquals(0, service.getPosition() / 1000);
		choose(activity, 0, R.string.podcast_context_menu_stream);
		assertEquals(PlaybackState.Playing, service.getState());
		choose(activity, 0, R.string.podcast_context_menu_stop);
		assertEquals(PlaybackState.Stopped, service.getState());
		// A stopped episode keeps the current-track marker rather than hiding it.
		assertEquals(R.drawable.indicator_current_track, marker(activity, 0));
		assertNull(notificationTitle());

		choose(activity, 2, R.string.podcast_context_menu_stream);
		assertEquals(PlaybackState.Playing, service.getState());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.stop));
		// The options-menu stop takes effect only after pending work is pumped.
		Host.pump();
		assertEquals(PlaybackState.Stopped, service.getState());
		assertEquals(R.drawable.indicator_current_track, marker(activity, 2));
		assertEquals(0, marker(activity, 0));
		assertNull(notificationTitle());
	}

	// The repeat mode chosen is stored and the service and the
	// playlist it plays follow it.
	@Test
	public void repeatAllIsStoredAndPlaysTheFirstAfterTheLast() {
		Podcast3466 activity = start();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.repeat_mode_all));
		// Stored as the enum's name under REPEAT_MODE in the shared preferences file.
		assertEquals("ALL_TRACKS", app.getSharedPreferences("com.mivorio.dev86290.app231943.SoundBoardActivity",
				Context.MODE_PRIVATE).getString("REPEAT_MODE", null));
		AudioService service = Host.service(AudioService.class);
		assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());

		choose(activity, 2, R.string.podcast_context_menu_stream);
		// The service plays the activity's own playlist object, not a copy.
		assertSame(activity.playlist, service.getPlaylist());
		// Index 2 is the last episode (the end-of-track test stops there), so with ALL_TRACKS its
		// end wraps to index 0.
		Host.advance(TRACK);
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals(0, service.getCurrentIndex());
		assertEquals(url(0), service.player.dataSource);
		assertEquals(R.drawable.indicator_playing, marker(activity, 0));
		assertEquals(0, marker(activity, 2));
		assertEquals(titles[0], notificationTitle());
	}

	// SoundboardService plays the URL it is started with; PLAY resumes a paused sound and
	// restarts one that plays.
	@Test
	public void soundboardPlaysItsUrlAndRestartsOnPlay() {
		soundboard("URL", url(2));
		SoundboardService service = Host.service(SoundboardService.class);
		assertEquals(url(2), service.player.dataSource);
		assertTrue(service.player.player.isPlaying());
		Host.advance(Duration.ofSeconds(5));
		soundboard("PAUSE", null);
		assertFalse(service.player.player.isPlaying());
		// PLAY on a paused sound resumes at the 5 s where it paused.
		soundboard("PLAY", null);
		assertTrue(service.player.player.isPlaying());
		assertEquals(5, service.getPosition() / 1000);
		Host.advance(Duration.ofSeconds(5));
		// PLAY on a sound that is playing restarts it, so the position drops from 5 s to 0.
		soundboard("PLAY", null);
		assertTrue(service.player.player.isPlaying());
		assertEquals(0, service.getPosition() / 1000);
	}

	// The end of a track with repeat off moves on, and after the last one stops; repeat one plays
	// the same track again from its start.
	@Test
	public void endOfTrackFollowsTheRepeatMode() {
		Podcast3466 activity = start();
		AudioService service = Host.service(AudioService.class);
		choose(activity, 1, R.string.podcast_context_menu_stream);
		// With repeat off, the end of index 1 moves on to 2.
		Host.advance(TRACK);
		assertEquals(2, service.getCurrentIndex());
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals(url(2), service.player.dataSource);
		// Index 2 is the last episode, so its end stops playback; the index stays 2 and the row
		// status is empty.
		Host.advance(TRACK);
		assertEquals(PlaybackState.Stopped, service.getState());
		assertEquals(2, service.getCurrentIndex());
		assertEquals(R.drawable.indicator_current_track, marker(activity, 2));
		assertEquals("", rowStatus(activity, 2));
		assertNull(notificationTitle());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.repeat_mode_single));
		choose(activity, 0, R.string.podcast_context_menu_stream);
		Host.advance(TRACK);
		assertEquals(0, service.getCurrentIndex());
		assertEquals(PlaybackState.Playing, service.getState());
		// TRACK is one second past the end, so the track restarted and has played 1 s.
		assertEquals(1, service.getPosition() / 1000);
		assertEquals(titles[0], notificationTitle());
	}

	// Stopping keeps the position, where Stream resumes; another episode takes over from the one
	// playing; Rewind on the stopped episode clears its position (the stopped player refuses the
	// seek, which the service checks first).
	@Test
	public void positionIsKeptUntilRewound() {
		Podcast3466 activity = start();
		AudioService service = Host.service(AudioService.class);
		choose(activity, 0, R.string.podcast_context_menu_stream);
		Host.advance(Duration.ofSeconds(10));
		// Streaming another episode pauses the first and keeps its 10 s position.
		choose(activity, 1, R.string.podcast_context_menu_stream);
		assertEquals(1, service.getCurrentIndex());
		assertEquals(0, marker(activity, 0));
		assertEquals("Paused at 0:10", rowStatus(activity, 0));
		assertEquals("Streaming", rowStatus(activity, 1));

		choose(activity, 0, R.string.podcast_context_menu_stream);
		assertEquals(10, service.getPosition() / 1000);
		Host.advance(Duration.ofSeconds(3));
		choose(activity, 0, R.string.podcast_context_menu_stop);
		// After Stop the row still reads "Paused at 0:13": the kept position is 10 + 3 s.
		assertEquals("Paused at 0:13", rowStatus(activity, 0));
		// Rewind on the stopped episode clears both the position and the row status.
		choose(activity, 0, R.string.podcast_context_menu_rewind);
		assertEquals(PlaybackState.Stopped, service.getState());
		assertEquals("", rowStatus(activity, 0));
		choose(activity, 0, R.string.podcast_context_menu_stream);
		assertEquals(0, service.getPosition() / 1000);
	}

	// A downloaded episode offers Play, which plays its file rather than its URL; a Pause while it
	// prepares holds.
	@Test
	public void playPlaysTheDownloadedFile() {
		Podcast3466 activity = start();
		choose(activity, 1, R.string.podcast_context_menu_download);
		// The download has finished once the cache service reports the URL as cached.
		Host.await(() -> activity.audioCacheService.isCached(url(1)));
		// A downloaded episode offers no Stream item.
		assertNull(contextItem(activity, 1, R.string.podcast_context_menu_stream));
		// Robolectric's MediaInfo takes the duration and a preparation delay; the 500 ms delay
		// keeps the player in Preparing long enough to pause.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Host.MEDIA_DURATION_MS, 500));
		choose(activity, 1, R.string.podcast_context_menu_play);
		AudioService service = Host.service(AudioService.class);
		assertEquals(PlaybackState.Preparing, service.getState());
		choose(activity, 1, R.string.podcast_context_menu_pause);
		Host.advance(Duration.ofSeconds(1));
		// Preparation ends after 500 ms, inside the 1 s advance, yet the state stays Paused and
		// the player silent.
		assertEquals(PlaybackState.Paused, service.getState());
		assertFalse(service.player.player.isPlaying());
		choose(activity, 1, R.string.podcast_context_menu_play);
		assertEquals(PlaybackState.Playing, service.getState());
		// Play uses the cached file's path, not the URL.
		assertEquals(activity.audioCacheService.getPath(url(1)), service.player.dataSource);
		assertEquals(R.drawable.indicator_playing, marker(activity, 1));
		assertEquals("Playing", rowStatus(activity, 1));
		// While the episode plays, the Play item is withdrawn.
		assertNull(contextItem(activity, 1, R.string.podcast_context_menu_play));
	}

	// A stream's position, estimated while its player reports 0, starts again with the next source.
	@Test
	public void nextStreamDoesNotTakeTheSeekedPosition() throws Exception {
		PlayerController controller = new PlayerController();
		controller.setDataSource(url(0));
		controller.player.prepare();
		// The state is set by hand because the test drives the controller without the service's
		// callbacks.
		controller.setState(PlayerState.PREPARED);
		controller.seekTo(30000);
		controller.reset();
		controller.setDataSource(url(1));
		controller.player.prepare();
		controller.setState(PlayerState.PREPARED);
		// After the reset and the new source, the position reads 0 and not the 30000 ms seeked on
		// the previous source.
		assertEquals(0, controller.getCurrentPosition());
	}

	// Losing audio focus for a while pauses; another app that may duck lowers the volume until the
	// focus comes back.
	@Test
	public void audioFocusPausesOrDucks() {
		Podcast3466 activity = start();
		choose(activity, 0, R.string.podcast_context_menu_stream);
		AudioService service = Host.service(AudioService.class);
		// The listener is the one passed with the service's last audio focus request.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		// Focus loss where ducking is allowed lowers the volume to 0.2 and keeps playing.
		assertEquals(0.2f, shadowOf(service.player.player).getLeftVolume(), 0.001f);
		assertEquals(PlaybackState.Playing, service.getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1.0f, shadowOf(service.player.player).getLeftVolume(), 0.001f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		// The pause after a transient loss shows only after pending work is pumped.
		Host.pump();
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(R.drawable.indicator_paused, marker(activity, 0));
	}

	// A sound that has ended stays loaded: the soundboard's PLAY plays it again from its start.
	@Test
	public void soundboardPlaysAnEndedSoundAgain() {
		soundboard("URL", url(0));
		SoundboardService service = Host.service(SoundboardService.class);
		Host.advance(TRACK);
		// The sound ended after TRACK, so its player is no longer playing.
		assertFalse(service.player.player.isPlaying());
		soundboard("PLAY", null);
		assertTrue(service.player.player.isPlaying());
		// PLAY reuses the same source and starts it from 0.
		assertEquals(url(0), service.player.dataSource);
		assertEquals(0, service.getPosition() / 1000);
	}

	private Podcast3466 start() {
		return launchList().get();
	}

	private String url(int index) {
		// Episode URL by index from the track-files resource array, the same array the list is
		// built from.
		return app.getResources().getStringArray(R.array.Podcast3466_track_files)[index];
	}

	/** Starts the soundboard as a caller would: the app context, an intent made explicit by its package. */
	private void soundboard(String action, String url) {
		// setPackage limits the intent to this app's package, so startService can resolve the
		// action.
		Intent intent = new Intent(SOUNDBOARD + action).setPackage(app.getPackageName());
		if (url != null) {
			intent.putExtra("com.mivorio.dev86290.app231943.extra.URL", url);
		}
		app.startService(intent);
		// Pumped so the service handles the start before the caller asserts anything.
		Host.pump();
	}

	/** Long-press on the row and pick the item: what Android hands the activity. */
	private static void choose(Podcast3466 activity, int position, int titleId) {
		Screens.choose(activity, position, titleId);
		Host.pump();
	}

	/** The drawable the row's play marker shows, 0 when it is hidden. */
	private static int marker(Podcast3466 activity, int position) {
		ImageView marker = (ImageView) row(activity, position).findViewById(R.id.play_marker);
		// getCreatedFromResId gives the resource id the drawable was loaded from, comparable with
		// R.drawable values.
		return marker.getVisibility() == View.VISIBLE ? shadowOf(marker.getDrawable()).getCreatedFromResId() : 0;
	}

	/** The title of the notification shown, null when none is. */
	private String notificationTitle() {
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// More than one notification at a time fails the test.
		assertTrue(shown.size() <= 1);
		// The title extra may be any CharSequence, so it is turned into a String for comparison.
		return shown.isEmpty() ? null : String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TITLE));
	}
}
