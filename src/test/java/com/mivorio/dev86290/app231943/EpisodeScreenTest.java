/*
 * Tests the episode screen, Share, preferences and About, starting each time from a freshly
 * launched list. The screens get their taps and menu picks through the helpers here and in
 * Screens. Host pumps the services between steps so that state has settled before the UI is
 * checked. The private open helper waits until the episode screen has bound both AudioService and
 * AudioCacheService, because the screen's menus and status depend on them.
 */
package com.mivorio.dev86290.app231943;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivorio.dev86290.app231943.Screens.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubhttp.StubHttpServer;

/**
 * The episode screen, share, preferences and About, from the list's start:
 * its taps, context-menu and options-menu items as the screens receive them.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeScreenTest {
	/**
	 * The URL of playlist row 1, the second episode, which most of these tests open.
	 */
	private static final String EPISODE_2 = "http://podcast.example.com/episodes/episode2.mp3";

	private StubHttpServer server;

	@Before
	public void setUp() throws IOException {
		Host.install();
		// Host.install runs first so the media info (60 s per sound) is set before anything plays.
		server = Samples.server(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A tapped row opens the episode screen; its buttons play, pause and seek through AudioService. */
	@Test
	public void episodeScreenShowsTheEpisodeAndPlaysIt() {
		Podcast3466_Episode episode = openEpisode(launchList().get(), 1);
		assertEquals("Episode 2: Listener questions", text(episode, R.id.title_text));
		// Row 1 is the second of the playlist's three tracks.
		assertEquals("2 of 3", text(episode, R.id.track_text));
		assertEquals(View.GONE, episode.findViewById(R.id.date_text).getVisibility());
		assertEquals("The hosts answer questions sent in by listeners.", text(episode, R.id.description_text));

		episode.findViewById(R.id.play).performClick();
		AudioService service = Host.service(AudioService.class);
		Host.await(() -> service.isPlaying());
		assertEquals(EPISODE_2, service.getCurrentItem().getUrl());
		// Nothing is downloaded yet, so Play in the default mode streams the episode.
		assertTrue(service.isStreaming());
		// 1:00 is Host.MEDIA_DURATION_MS, 60000 ms, the length the MediaPlayer shadow gives every
		// sound.
		assertEquals("1:00", text(episode, R.id.time_total));
		assertEquals("Streaming", text(episode, R.id.status_text));
		assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
		assertEquals(View.GONE, episode.findViewById(R.id.play).getVisibility());

		drag(episode, 30000);
		assertEquals(30000, service.getPosition());
		assertEquals("0:30", text(episode, R.id.time_current));

		episode.findViewById(R.id.pause).performClick();
		// Runs the pause through the service and back to the screen before its state is read.
		Host.pump();
		assertTrue(service.isPaused());
		assertEquals("Paused", text(episode, R.id.status_text));
		assertEquals(View.VISIBLE, episode.findViewById(R.id.play).getVisibility());
	}

	/** The list's context-menu Share sends the episode's title and address as text. */
	@Test
	public void shareSendsTheEpisodeText() {
		Podcast3466 list = launchList().get();
		choose(list, 0, R.string.audio_context_menu_share);
		Intent share = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Listening to Episode 1: Getting started http://podcast.example.com/episodes/episode1.mp3",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** "Download and play" chosen in the preferences makes Play download the episode, then play the file. */
	@Test
	public void preferencesChooseHowPlayGetsTheEpisode() {
		Podcast3466 list = launchList().get();
		PodcastPreferences preferences = openPreferences(list);
		tapPreference(preferences, "playback_mode");
		// The second item of the playback-mode dialog; the next assertion shows it is
		// DOWNLOAD_AND_PLAY.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.pump();
		assertEquals(PlaybackMode.DOWNLOAD_AND_PLAY, PodcastPreferences.getPlaybackMode(preferences));
		tapPreference(preferences, "enable_analytics");
		// The default given here is true, so reading false proves the tap stored false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(preferences).getBoolean("enable_analytics", true));

		Podcast3466_Episode episode = openEpisode(list, 1);
		episode.findViewById(R.id.play).performClick();
		AudioService service = Host.service(AudioService.class);
		Host.await(() -> service.isPlaying());
		// The episode being cached after Play shows that Play downloaded it before playing.
		assertTrue(episode.audioCacheService.isCached(EPISODE_2));
		assertFalse(service.isStreaming());
		assertEquals("Playing", text(episode, R.id.status_text));
	}

	/** About, the common menu item, opens dialog 0 with the app's name and version. */
	@Test
	public void aboutShowsTheAppNameAndVersion() {
		Podcast3466 list = launchList().get();
		select(list, optionsMenu(list), R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About Podcast", shadowOf(about).getTitle().toString());
		// The dialog shows the version as "Version 1.0", and the analytics notice is shown while
		// enable_analytics is still at its default.
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.analytics_notice).getVisibility());
	}

	/** Download, Cancel and Delete follow the episode's cache status; a cached episode plays from its file. */
	@Test
	public void episodeMenuFollowsTheCache() {
		Podcast3466_Episode episode = openEpisode(launchList().get(), 1);
		// assertVisible fails on any extra visible item as well as on a missing one.
		assertVisible(optionsMenu(episode), R.id.download, R.id.stop, R.id.rewind, R.id.preferences, R.id.about);
		// An uncached episode offers three ways to get it, in this order.
		assertEquals("[Download and play, Download, Stream]", contextMenu(episode).toString());

		select(episode, optionsMenu(episode), R.id.download);
		// While the download runs, Cancel replaces Download in the options menu.
		assertVisible(optionsMenu(episode), R.id.cancel_download, R.id.stop, R.id.rewind, R.id.preferences, R.id.about);
		Host.await(() -> episode.audioCacheService.isCached(EPISODE_2));
		assertEquals("Downloaded", text(episode, R.id.status_text));
		assertVisible(optionsMenu(episode), R.id.delete, R.id.stop, R.id.rewind, R.id.preferences, R.id.about);
		// A cached episode's context menu offers only Play and Delete.
		assertEquals("[Play, Delete]", contextMenu(episode).toString());

		episode.findViewById(R.id.play).performClick();
		AudioService service = Host.service(AudioService.class);
		Host.await(() -> service.isPlaying());
		assertFalse(service.isStreaming());
		select(episode, optionsMenu(episode), R.id.stop);
		Host.pump();
		assertFalse(service.isPlaying());

		select(episode, optionsMenu(episode), R.id.delete);
		Host.await(() -> !episode.audioCacheService.isCached(EPISODE_2));
		assertEquals("Deleted", text(episode, R.id.status_text));
		assertVisible(optionsMenu(episode), R.id.download, R.id.stop, R.id.rewind, R.id.preferences, R.id.about);
	}

	/** Go to current shows while another track of the playlist plays; Rewind and Stop act on the player. */
	@Test
	public void episodeMenuFollowsThePlayer() {
		Podcast3466 list = launchList().get();
		// The controller is kept so the list's next intent can be delivered to this same screen
		// through newIntent.
		ActivityController<Podcast3466_Episode> controller = open(list, 1);
		Podcast3466_Episode episode = controller.get();
		episode.findViewById(R.id.play).performClick();
		AudioService service = Host.service(AudioService.class);
		Host.await(() -> service.isPlaying());
		assertFalse(optionsMenu(episode).findItem(R.id.goto_current_track).isVisible());

		// Tapping row 0 while row 1 plays makes the list start the episode screen again; newIntent
		// hands that to the open screen, which switches to track 1 but leaves row 1 playing.
		list.onListItemClick(list.getListView(), null, 0, 0);
		controller.newIntent(shadowOf(list).getNextStartedActivity());
		assertEquals("1 of 3", text(episode, R.id.track_text));
		assertTrue(optionsMenu(episode).findItem(R.id.goto_current_track).isVisible());
		select(episode, optionsMenu(episode), R.id.goto_current_track);
		// Go to current takes the screen back to the playing track, and the item hides again.
		assertEquals("2 of 3", text(episode, R.id.track_text));
		assertFalse(optionsMenu(episode).findItem(R.id.goto_current_track).isVisible());

		drag(episode, 30000);
		// Rewind takes the player from 30000 back to 0.
		select(episode, optionsMenu(episode), R.id.rewind);
		Host.pump();
		assertEquals(0, service.getPosition());
		assertEquals("0:00", text(episode, R.id.time_current));

		select(episode, optionsMenu(episode), R.id.stop);
		Host.pump();
		assertEquals(PlaybackState.Stopped, service.getState());
		// A stopped player leaves the status text empty and shows Play again.
		assertEquals("", text(episode, R.id.status_text));
		assertEquals(View.VISIBLE, episode.findViewById(R.id.play).getVisibility());
	}

	/** Opened with the playlist but no track, the screen still builds its menu once the cache service is bound. */
	@Test
	public void episodeScreenWithoutATrackBuildsItsMenu() {
		Podcast3466 list = launchList().get();
		list.onListItemClick(list.getListView(), null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Without TRACK_INDEX the screen has the playlist but no track.
		intent.removeExtra("TRACK_INDEX");
		// setup takes the screen through create, start and resume.
		Podcast3466_Episode episode = Robolectric.buildActivity(Podcast3466_Episode.class, intent).setup().get();
		Host.await(() -> episode.audioCacheService != null);
		// With no track, none of the cache items (Download, Cancel, Delete) appears.
		assertVisible(optionsMenu(episode), R.id.stop, R.id.rewind, R.id.preferences, R.id.about);
	}

	/** The About dialog's analytics notice follows enable_analytics each time it is shown again. */
	@Test
	public void aboutNoticeFollowsTheAnalyticsChoice() {
		Podcast3466_Episode episode = openEpisode(launchList().get(), 0);
		select(episode, optionsMenu(episode), R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, about.findViewById(R.id.analytics_notice).getVisibility());
		// Dismissed before About is chosen again, so the next show reuses this same managed dialog
		// 0.
		about.dismiss();

		// Tapping enable_analytics flips it from its default of true to false.
		tapPreference(openPreferences(episode), "enable_analytics");
		select(episode, optionsMenu(episode), R.id.about);
		// Android prepares a managed dialog on every showDialog; Robolectric's shadow only on the first.
		episode.onPrepareDialog(0, about);
		assertTrue(about.isShowing());
		assertEquals(View.GONE, about.findViewById(R.id.analytics_notice).getVisibility());
	}

	private static Podcast3466_Episode openEpisode(Podcast3466 list, int row) {
		return open(list, row).get();
	}

	/** Taps the row and starts the episode screen the list asks for, once it has bound both services. */
	private static ActivityController<Podcast3466_Episode> open(Podcast3466 list, int row) {
		// Screens.openEpisode taps the row and builds the screen the list asked for.
		ActivityController<Podcast3466_Episode> controller = Screens.openEpisode(list, row);
		Podcast3466_Episode episode = controller.get();
		Host.await(() -> episode.audioService != null && episode.audioCacheService != null);
		return controller;
	}

	/** The titles of the episode screen's context menu (a long press on its buttons). */
	private static List<String> contextMenu(Podcast3466_Episode episode) {
		ContextMenuBuilder menu = new ContextMenuBuilder(episode);
		// The Play button stands in for the long-pressed view.
		episode.onCreateContextMenu(menu, episode.findViewById(R.id.play), null);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		return titles;
	}

	/** Exactly the items given are visible. */
	private static void assertVisible(Menu menu, int... ids) {
		// Sets of ids make the comparison ignore menu order and duplicate ids.
		Set<Integer> expected = new TreeSet<>();
		Set<Integer> visible = new TreeSet<>();
		for (int id : ids) {
			expected.add(id);
		}
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				visible.add(menu.getItem(i).getItemId());
			}
		}
		assertEquals(expected, visible);
	}

	/** The screen's Preferences menu item, and the preferences screen it starts. */
	private static PodcastPreferences openPreferences(Activity activity) {
		select(activity, optionsMenu(activity), R.id.preferences);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Checks that the intent targets PodcastPreferences before building that screen from it.
		assertEquals(PodcastPreferences.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PodcastPreferences.class, intent).setup().get();
	}

	/** Taps the preference's row in the preferences list. */
	private static void tapPreference(PodcastPreferences preferences, String key) {
		// Only the root screen's rows are searched, so a key on a nested screen fails below.
		ListAdapter rows = preferences.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (key.equals(((Preference) rows.getItem(i)).getKey())) {
				// performItemClick with the row's position and id, as a tap on the row would; pump
				// then runs any dialog or change it set off.
				preferences.getListView().performItemClick(null, i, i);
				Host.pump();
				return;
			}
		}
		throw new AssertionError("No preference " + key);
	}

	/** A drag of the episode's seek bar to the position (ms), as the bar reports it. */
	private static void drag(Podcast3466_Episode episode, int position) {
		Screens.drag((SeekBar) episode.findViewById(R.id.seekbar), position);
		// Pumps so the seek reaches AudioService and the screen's time text before the test reads
		// them.
		Host.pump();
	}
}
