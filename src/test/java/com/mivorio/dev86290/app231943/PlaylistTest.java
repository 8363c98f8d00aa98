/*
 * Robolectric tests for the Podcast3466 episode list and its saved file in the app's files
 * directory. Each test launches the screen through Screens.launchList and reads the playlist
 * broadcasts that the application shadow records. It also reads back or rewrites the saved JSON.
 * Before a second launch, tests age or cut short the saved file and then check which broadcast and
 * STATUS extra follow. They also check that the rows shown match the resource arrays. The last
 * test builds a Playlist directly with PlaylistExpander and steps it under each repeat mode.
 */
package com.mivorio.dev86290.app231943;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivorio.dev86290.app231943.Screens.launchList;
import static com.mivorio.dev86290.app231943.Screens.layOut;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubhttp.StubHttpServer;

/**
 * The episode list of Podcast3466: built from the episode arrays on the first launch and saved,
 * loaded from the saved file on later launches, expanded again when that file is stale, corrupt
 * or the user asks for a refresh; and the playlist's repeat-mode rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Name of the saved playlist under the app's files directory.
	 */
	private static final String FILE = "Podcast3466_playlist.json";
	/**
	 * Action prefix; filter() and broadcasts() append the event name, such as PLAYLIST_SAVED.
	 */
	private static final String BROADCAST = "com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.";
	/**
	 * Extra of PLAYLIST_NOT_LOADED that tells why, such as STALE or ERROR_LOADING.
	 */
	private static final String STATUS = "com.mivorio.dev86290.app231943.PlaylistManager.extra.STATUS";
	private static final long HOUR = 3600000L;

	private StubHttpServer server;
	private Application app;

	@Before
	public void setUp() throws IOException {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		server = Samples.server(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstLaunchShowsEveryEpisodeAndSavesThem() throws Exception {
		// Every test starts with no saved file, so this launch has nothing to load.
		assertFalse(saved().exists());
		Podcast3466 activity = launchList().get();
		assertEquals(episodes(), rows(activity));
		// Saving finishes after the rows are shown, so the file is read only once the broadcast
		// arrives.
		awaitBroadcast("PLAYLIST_SAVED");
		JSONArray items = new JSONObject(read(saved())).getJSONArray("items");
		String[] files = app.getResources().getStringArray(R.array.Podcast3466_track_files);
		assertEquals(files.length, items.length());
		for (int i = 0; i < files.length; i++) {
			// Items are saved in the same order as the track-files array, one url each.
			assertEquals(files[i], items.getJSONObject(i).getString("url"));
		}
	}

	@Test
	public void secondLaunchLoadsTheSavedFile() throws Exception {
		close(launchList());
		// Cleared so the counts below cover only the second launch.
		shadowOf(app).clearBroadcastIntents();
		Podcast3466 activity = launchList().get();
		assertEquals(episodes(), rows(activity));
		assertEquals(1, broadcasts("PLAYLIST_LOADED").size());
		assertTrue(broadcasts("PLAYLIST_NOT_LOADED").isEmpty());
		assertTrue(broadcasts("PLAYLIST_EXPANDED").isEmpty());
	}

	@Test
	public void savedFileOlderThanADayIsExpandedAgainWithProgress() throws Exception {
		close(launchList());
		// 25 hours is more than a day, so the file counts as stale.
		age(25 * HOUR);
		shadowOf(app).clearBroadcastIntents();
		ActivityController<Podcast3466> controller = Robolectric.buildActivity(Podcast3466.class);
		// A one-element array so the anonymous receiver can write the result back.
		boolean[] progressAtExpanded = {false};
		// Registered before the screen's own receiver, so it sees the screen as the expand ends
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// controller.get() is the activity being launched, read at the moment the expand
				// ends.
				progressAtExpanded[0] = progressShown(controller.get());
			}
		}, filter("PLAYLIST_EXPANDED"));
		Podcast3466 activity = launchList(controller).get();
		assertEquals("STALE", broadcasts("PLAYLIST_NOT_LOADED").get(0).getStringExtra(STATUS));
		assertTrue(progressAtExpanded[0]);
		assertFalse(progressShown(activity));
		assertEquals(episodes(), rows(activity));
		awaitBroadcast("PLAYLIST_SAVED");
		// The timestamp is within the last hour, so the file was rewritten by this launch.
		assertTrue(System.currentTimeMillis() - new JSONObject(read(saved())).getLong("timestamp") < HOUR);
	}

	@Test
	public void refreshItemExpandsAgainWithProgress() throws Exception {
		Podcast3466 activity = launchList().get();
		awaitBroadcast("PLAYLIST_SAVED");
		shadowOf(app).clearBroadcastIntents();
		assertFalse(progressShown(activity));
		assertTrue(activity.getWindow().getDecorView().findViewById(R.id.refresh).performClick());
		// The progress bar appears straight after the click, before the expand ends.
		assertTrue(progressShown(activity));
		// Waits for both the expand broadcast and the progress bar to go away.
		Host.await(() -> !broadcasts("PLAYLIST_EXPANDED").isEmpty() && !progressShown(activity));
		assertEquals(episodes(), rows(activity));
		awaitBroadcast("PLAYLIST_SAVED");
	}

	/** The age check of the saved file: a file from the future is stale too. */
	@Test
	public void savedFileFromTheFutureIsExpandedAgain() throws Exception {
		close(launchList());
		// A negative age puts the timestamp an hour ahead of now.
		age(-HOUR);
		shadowOf(app).clearBroadcastIntents();
		Podcast3466 activity = launchList().get();
		assertEquals("STALE", broadcasts("PLAYLIST_NOT_LOADED").get(0).getStringExtra(STATUS));
		assertEquals(1, broadcasts("PLAYLIST_EXPANDED").size());
		assertEquals(episodes(), rows(activity));
	}

	/** A saved file cut short (the app killed while writing it) is replaced by a new expand. */
	@Test
	public void corruptSavedFileIsExpandedAgain() throws Exception {
		close(launchList());
		String json = read(saved());
		// Keeps only the first half of the JSON, which no longer parses.
		write(json.substring(0, json.length() / 2));
		shadowOf(app).clearBroadcastIntents();
		Podcast3466 activity = launchList().get();
		assertEquals("ERROR_LOADING", broadcasts("PLAYLIST_NOT_LOADED").get(0).getStringExtra(STATUS));
		assertEquals(episodes(), rows(activity));
		awaitBroadcast("PLAYLIST_SAVED");
		assertEquals(episodes().size(), new JSONObject(read(saved())).getJSONArray("items").length());
	}

	@Test
	public void repeatModesRuleAdvanceAndPrevious() {
		Playlist playlist = expand();
		int last = playlist.size() - 1;

		playlist.setRepeatMode(RepeatMode.OFF);
		// A freshly built playlist's first manual advance lands on index 0.
		assertTrue(playlist.advance(AdvanceMode.MANUAL));
		assertEquals(0, playlist.getCurrentIndex());
		// With OFF there is nothing before index 0, so previous fails and the index stays.
		assertFalse(playlist.previous());
		assertEquals(0, playlist.getCurrentIndex());
		playlist.setCurrent(last);
		// With OFF the end of the last track does not wrap; advance returns false and keeps the
		// index.
		assertFalse(playlist.advance(AdvanceMode.AUTOMATIC));
		assertEquals(last, playlist.getCurrentIndex());

		playlist.setRepeatMode(RepeatMode.ONE_TRACK);
		playlist.setCurrent(0);
		// ONE_TRACK repeats only on an automatic advance: index 0 stays 0, while a manual advance
		// still moves to 1.
		assertTrue(playlist.advance(AdvanceMode.AUTOMATIC));
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(playlist.advance(AdvanceMode.MANUAL));
		assertEquals(1, playlist.getCurrentIndex());

		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		playlist.setCurrent(last);
		// ALL_TRACKS wraps both ways: the last track goes to 0, and previous from 0 goes back to
		// the last.
		assertTrue(playlist.advance(AdvanceMode.AUTOMATIC));
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(playlist.previous());
		assertEquals(last, playlist.getCurrentIndex());
	}

	private Playlist expand() {
		Resources res = app.getResources();
		// The four arrays line up by index: URL, title, description and type of each episode.
		return new PlaylistExpander("id", "name").setTracks(res.getStringArray(R.array.Podcast3466_track_files),
				res.getStringArray(R.array.Podcast3466_track_titles), res.getStringArray(R.array.Podcast3466_track_descriptions),
				res.getStringArray(R.array.Podcast3466_track_types)).build();
	}

	/** Leaves the screen once its playlist is saved, as the user closing the app. */
	private void close(ActivityController<Podcast3466> controller) {
		awaitBroadcast("PLAYLIST_SAVED");
		// Runs the lifecycle down to destroy after the save, so the next launch starts a new
		// activity.
		controller.pause().stop().destroy();
		Host.pump();
	}

	/** Rewrites the saved file's timestamp to the given age. */
	private void age(long millis) throws Exception {
		JSONObject json = new JSONObject(read(saved()));
		// The timestamp becomes now minus the given age, so a negative age gives a future time.
		json.put("timestamp", System.currentTimeMillis() - millis);
		write(json.toString());
	}

	private File saved() {
		return new File(app.getFilesDir(), FILE);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private void write(String text) throws IOException {
		// Overwrites the saved file in place.
		try (FileOutputStream out = new FileOutputStream(saved())) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static IntentFilter filter(String name) {
		IntentFilter filter = new IntentFilter(BROADCAST + name);
		// An intent matches only if every one of its categories is in the filter, so adding
		// DEFAULT lets this filter accept broadcasts that carry it.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	private List<Intent> broadcasts(String name) {
		List<Intent> found = new ArrayList<>();
		// Every broadcast recorded since the start or the last clearBroadcastIntents.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ((BROADCAST + name).equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	private void awaitBroadcast(String name) {
		Host.await(() -> !broadcasts(name).isEmpty());
	}

	/** "title | description" of each episode of the arrays. */
	private List<String> episodes() {
		String[] titles = app.getResources().getStringArray(R.array.Podcast3466_track_titles);
		String[] descriptions = app.getResources().getStringArray(R.array.Podcast3466_track_descriptions);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			rows.add(titles[i] + " | " + descriptions[i]);
		}
		return rows;
	}

	/** "title | description" of each row the list shows. */
	private static List<String> rows(Podcast3466 activity) {
		ListView list = activity.getListView();
		// Laid out first because the list has no child rows before layout.
		layOut(list);
		List<String> rows = new ArrayList<>();
		// Only the rows created by layout are read, so the comparison covers the rows that fit on
		// screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.description)).getText());
		}
		return rows;
	}

	/** Whether the screen shows a progress bar: the refresh item's action view, in the action bar. */
	private static boolean progressShown(Podcast3466 activity) {
		return hasVisibleProgress(activity.getWindow().getDecorView());
	}

	private static boolean hasVisibleProgress(View view) {
		// A view that is not visible hides its whole subtree, so nothing below it is searched.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof ProgressBar) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasVisibleProgress(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
