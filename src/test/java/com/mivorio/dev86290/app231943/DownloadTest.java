/*
 * Drives the list screen (Podcast3466) and the episode screen under Robolectric. Host runs the
 * app's services, and the stub server from Samples serves the episode bytes. Each test reads a
 * row's URL from the list's playlist and picks a context-menu item through Screens. It then waits
 * on the row or status text and checks the file at the paths audioCacheService reports.
 * Host.install has to run in setUp before the server and before any screen starts, so that Host's
 * state belongs to this test's application.
 */
package com.mivorio.dev86290.app231943;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivorio.dev86290.app231943.Screens.*;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubhttp.StubHttpServer;

/**
 * Downloading, playing, cancelling and deleting an episode's file from the list's
 * context menu, and the seek position kept in Podcast3466_cache.dat across a new start.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The file that AudioCacheService's state is saved to in the app's private files; the seek
	 * test reads it back through AudioCacheMap.
	 */
	private static final String CACHE_FILE = "Podcast3466_cache.dat";

	private StubHttpServer server;

	@Before
	public void setUp() throws IOException {
		Host.install();
		// Stopped in tearDown, so every test gets its own server.
		server = Samples.server(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadShowsInTheRowAndOnTheEpisodeScreen() {
		ActivityController<Podcast3466> list = launchList();
		String url = url(list.get(), 0);
		// Slows the stub server's transfer so the download is still running while underWay polls
		// the main looper.
		server.setChunkDelay(500);
		choose(list.get(), 0, R.string.podcast_context_menu_download);
		// underWay rather than Host.await, because await pumps the IntentService workers until
		// they are idle and would only see the finished download.
		underWay(() -> "Downloading".equals(rowStatus(list.get(), 0)));

		ActivityController<Podcast3466_Episode> episode = openEpisode(list.get(), 0);
		// The list is paused and stopped, as Android does when the episode screen covers it.
		list.pause().stop();
		ProgressBar bar = (ProgressBar) episode.get().findViewById(R.id.download_progress);
		// A progress above zero and below the maximum shows the bar tracking a partial transfer
		// rather than jumping straight to done.
		underWay(() -> bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0);
		assertTrue(bar.getProgress() < bar.getMax());
		Host.await(() -> "Downloaded".equals(text(episode.get(), R.id.status_text)));
		// The bar counts whole KiB by integer division; for example, a 10240-byte episode ends at
		// 10.
		assertEquals(Samples.EPISODE_BYTES / 1024, bar.getProgress());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals(View.GONE, bar.getVisibility());

		episode.pause().stop().destroy();
		// Restarting the list makes it show the row status again after the episode screen is gone.
		list.restart().resume();
		Host.await(() -> "Downloaded".equals(rowStatus(list.get(), 0)));
		File file = new File(list.get().audioCacheService.getPath(url));
		// The finished file sits directly in the download folder reported by the cache service.
		assertEquals(new File(list.get().audioCacheService.getDownloadFolder()), file.getParentFile());
		assertFileIsEpisode(file, url);
	}

	@Test
	public void downloadAndPlayPlaysTheFetchedFile() {
		Podcast3466 list = launchList().get();
		String url = url(list, 1);
		choose(list, 1, R.string.podcast_context_menu_download_and_play);
		// The service is null until the start that Host posts to the main looper has run, so it is
		// checked before isPlaying.
		Host.await(() -> Host.service(AudioService.class) != null && Host.service(AudioService.class).isPlaying());

		File file = new File(list.audioCacheService.getPath(url));
		assertFileIsEpisode(file, url);
		AudioService audio = Host.service(AudioService.class);
		assertEquals(url, audio.getCurrentItem().getUrl());
		assertFalse(audio.isStreaming());
		// The player's data source is the local file's path, which shows that playback used the
		// download and not the URL.
		assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(audio.player.player).getDataSource());
		assertEquals("Playing", rowStatus(list, 1));
	}

	@Test
	public void cancelStopsTheDownloadAndDropsThePartialFile() {
		ActivityController<Podcast3466> list = launchList();
		String url = url(list.get(), 2);
		File file = new File(list.get().audioCacheService.getDownloadPath(url));
		server.setChunkDelay(500);
		choose(list.get(), 2, R.string.podcast_context_menu_download);
		// Waiting for some bytes on disk makes the cancel drop a partial file rather than an empty
		// one.
		underWay(() -> "Downloading".equals(rowStatus(list.get(), 2)) && file.length() > 0);
		// The partial file is strictly shorter than the episode, so the download was still running
		// when cancel was chosen.
		assertTrue(file.length() < Samples.EPISODE_BYTES);

		choose(list.get(), 2, R.string.podcast_context_menu_cancel_download);
		Host.await(() -> !file.exists());
		assertEquals(CacheStatus.CANCELLED, list.get().audioCacheService.getStatus(url));
		assertFalse(list.get().audioCacheService.isCached(url));
		assertTrue(contextItem(list.get(), 2, R.string.podcast_context_menu_download) != null);
		assertFalse(contextItem(list.get(), 2, R.string.podcast_context_menu_cancel_download) != null);

		ActivityController<Podcast3466_Episode> episode = openEpisode(list.get(), 2);
		// The status text is read only after the cache service is bound, because the screen fills
		// it in from that service.
		Host.await(() -> episode.get().audioCacheService != null);
		assertEquals("Cancelled", text(episode.get(), R.id.status_text));
	}

	@Test
	public void deleteRemovesTheFileAndItsStatus() {
		Podcast3466 list = launchList().get();
		String url = url(list, 0);
		choose(list, 0, R.string.podcast_context_menu_download);
		Host.await(() -> "Downloaded".equals(rowStatus(list, 0)));
		File file = new File(list.audioCacheService.getPath(url));
		assertTrue(file.exists());

		choose(list, 0, R.string.podcast_context_menu_delete);
		Host.await(() -> !list.audioCacheService.isCached(url));
		assertFalse(file.exists());
		// A row whose file was deleted shows no status at all.
		assertEquals("", rowStatus(list, 0));
		assertEquals(list.getString(R.string.downloaded_file_deleted), ShadowToast.getTextOfLatestToast());
		assertTrue(contextItem(list, 0, R.string.podcast_context_menu_download) != null);
		assertFalse(contextItem(list, 0, R.string.podcast_context_menu_delete) != null);
	}

	/** A missing file (404) and an HTML page in place of the audio go the same way: an error, and no file. */
	@Test
	public void refusedDownloadsEndInAnError() throws IOException {
		Podcast3466 list = launchList().get();
		String url = url(list, 0);
		File file = new File(list.audioCacheService.getDownloadPath(url));
		// A stub server over a new empty directory, used as the proxy, has no file for the episode
		// and answers the request with a 404.
		StubHttpServer missing = new StubHttpServer(Files.createTempDirectory("missing").toFile());
		missing.useAsProxy();
		try {
			choose(list, 0, R.string.podcast_context_menu_download);
			Host.await(() -> list.audioCacheService.getStatus(url) == CacheStatus.ERROR);
			assertFalse(file.exists());
			assertFalse(list.audioCacheService.isCached(url));
		} finally {
			// Stopped in finally, so a failed assertion does not leave this proxy server running.
			missing.stop();
		}

		// Counts the HTML server's requests, so the test can show the refused download was fetched
		// once and not retried.
		AtomicInteger requests = new AtomicInteger();
		HttpServer html = htmlServer(requests);
		try {
			ActivityController<Podcast3466_Episode> episode = openEpisode(list, 0);
			Host.await(() -> episode.get().audioCacheService != null);
			assertEquals("Error", text(episode.get(), R.id.status_text));
			ContextMenuBuilder menu = new ContextMenuBuilder(episode.get());
			// Builds the context menu as a long press on the screen's buttons would.
			episode.get().onCreateContextMenu(menu, episode.get().findViewById(R.id.buttons), null);
			MenuItem download = item(menu, episode.get().getString(R.string.podcast_context_menu_download));
			assertNotNull(download);
			episode.get().onContextItemSelected(download);
			// The status is QUEUED straight after the selection, before any pump, so queueing
			// happens on the main thread.
			assertEquals(CacheStatus.QUEUED, list.audioCacheService.getStatus(url));
			Host.await(() -> list.audioCacheService.getStatus(url) == CacheStatus.ERROR);
			assertEquals(1, requests.get());
			assertFalse(file.exists());
			// startsWith, because the episode screen's status may carry more text after "Error".
			assertTrue(text(episode.get(), R.id.status_text).startsWith("Error"));
		} finally {
			html.stop(0);
		}
	}

	@Test
	public void seekPositionIsKeptAcrossANewStart() throws IOException {
		ActivityController<Podcast3466> list = launchList();
		String url = url(list.get(), 1);
		ActivityController<Podcast3466_Episode> episode = openEpisode(list.get(), 1);
		list.pause().stop();
		Podcast3466_Episode screen = episode.get();
		Host.await(() -> screen.audioService != null && screen.audioCacheService != null);
		screen.findViewById(R.id.play).performClick();
		Host.await(() -> screen.audioService.isPlaying());
		// Seeks to 30000 ms, half of Host.MEDIA_DURATION_MS.
		drag((SeekBar) screen.findViewById(R.id.seekbar), 30000);
		screen.findViewById(R.id.pause).performClick();
		Host.await(() -> screen.audioService.isPaused());
		int position = screen.audioCacheService.getProgress(url);
		// Playback runs on between the drag and the pause, so the saved position can be up to a
		// second past 30000.
		assertTrue(position >= 30000 && position < 31000);

		AudioCacheService cache = screen.audioCacheService;
		episode.pause().stop();
		// Waits until the cache service's saving flag clears, so the file holds the final state
		// before it is read.
		Host.await(() -> !cache.saving);
		File saved = RuntimeEnvironment.getApplication().getFileStreamPath(CACHE_FILE);
		try (DataInputStream in = new DataInputStream(new FileInputStream(saved))) {
			assertEquals(position, new AudioCacheMap(in).getProgress(url));
		}

		episode.destroy();
		list.restart().resume();
		// Any position from 30000 to 30999 ms shows as 0:30.
		Host.await(() -> "Paused at 0:30".equals(rowStatus(list.get(), 1)));
		list.pause().stop().destroy();
		// Stops every service the app runs, so the next launch has to load the position from
		// CACHE_FILE instead of a service's memory.
		for (Class<?> type : new Class<?>[] {AudioService.class, AudioCacheService.class, FileDownloader.class,
				AudioCacheSaver.class, AudioCacheLoader.class, Podcast3466_PlaylistManager.class}) {
			Host.stop(new Intent(RuntimeEnvironment.getApplication(), type));
		}

		Podcast3466 again = launchList().get();
		Host.await(() -> "Paused at 0:30".equals(rowStatus(again, 1)));
		Podcast3466_Episode resumed = openEpisode(again, 1).get();
		Host.await(() -> resumed.audioService != null && resumed.audioCacheService != null);
		assertEquals("0:30", text(resumed, R.id.time_current));
		// The seek bar counts milliseconds, so it comes back at exactly the saved position.
		assertEquals(position, ((SeekBar) resumed.findViewById(R.id.seekbar)).getProgress());
		resumed.findViewById(R.id.play).performClick();
		Host.await(() -> resumed.audioService.isPlaying());
		// Playback resumes from the saved position and only moves forward, so the position is at
		// least as far.
		assertTrue(resumed.audioService.getPosition() >= position);
	}

	private static String url(Podcast3466 activity, int position) {
		return activity.playlist.getItem(position).getUrl();
	}

	/**
	 * Runs only the main looper until the condition holds. Host.await also waits for the
	 * IntentServices' workers, so it can't see a download while it is under way; the stub server's
	 * chunk delay keeps the transfer going far longer than this takes.
	 */
	private static void underWay(BooleanSupplier condition) {
		// A 20-second wall-clock limit on watching the download.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs only the main looper's tasks that are due; the download threads keep
			// running on their own meanwhile.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("The download was not seen under way");
			}
			// Gives the app's threads a chance to run between polls.
			Thread.yield();
		}
	}

	private static void assertFileIsEpisode(File file, String url) {
		assertTrue(file.isFile());
		try {
			assertArrayEquals(Samples.episode(url), Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** An outside host that answers every request with a web page, set as the JVM's proxy. */
	private static HttpServer htmlServer(AtomicInteger requests) throws IOException {
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		html.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] page = "<html><body>Not here</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// A 200 status with a text/html body, so only the content, not the status, is wrong
			// for an audio download.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		html.start();
		// http.proxyHost and http.proxyPort are the JVM's standard proxy properties for
		// HttpURLConnection, so every plain HTTP request, whatever its host, reaches this server.
		System.setProperty("http.proxyHost", html.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(html.getAddress().getPort()));
		return html;
	}
}
