/*
 * Robolectric tests for the photo grid (Flickr2979) and its detail screen
 * (RSSPhotoContentActivity), run against a stub HTTP server that serves the sample feed and
 * images. Each test starts a screen and waits through Host.await or Host.advance for the
 * background loads. It then checks the views, toasts, saved files and the wallpaper bitmap
 * captured by WallpaperShadow. setUp resets the shared state: the sample server, the static
 * wallpaper and the bitmap cache. serve() replaces the samples by making a second server, backed
 * by a temporary directory, the proxy, and tearDown stops both servers. The gesture helpers
 * dispatch hand-built MotionEvents straight to the photo view.
 */
package com.mivorio.dev86290.app231943;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivorio.dev86290.app231943.Screens.*;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubhttp.StubHttpServer;

/** The photo feed: the grid from Flickr2979's start, the photo detail and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoFeedTest.WallpaperShadow.class)
public class PhotoFeedTest {
	/** The host's part for the wallpaper: records the bitmap set (Robolectric's own shadow does not load on SDK 35). */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		/**
		 * Static so a test can read it without reaching the shadow instance. setUp clears it, so a
		 * null here proves nothing was set during the current test.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected void setBitmap(Bitmap bitmap) {
			// Keeps the very instance passed in, which lets the detail test compare it with
			// assertSame against the bitmap the photo view shows.
			wallpaper = bitmap;
		}
	}

	/**
	 * Sample server started in every setUp and stopped in tearDown.
	 */
	private StubHttpServer server;
	/**
	 * Created only by the first call to serve(), so it stays null in tests that keep to the
	 * samples; tearDown checks for that.
	 */
	private StubHttpServer other;
	/**
	 * Temporary directory that other serves from; serve() writes each file into it under its full
	 * URL.
	 */
	private File root;
	/**
	 * Feed address from resources; url() and fetch() resolve relative paths against it.
	 */
	private String feedUrl;

	@Before
	public void setUp() throws IOException {
		Host.install();
		server = Samples.server(RuntimeEnvironment.getApplication());
		feedUrl = RuntimeEnvironment.getApplication().getString(R.string.Flickr2979_rss_feed_url);
		// Without this reset a later test would still see the bitmap set by an earlier one.
		WallpaperShadow.wallpaper = null;
		// The bitmap cache is a static singleton; each test starts with it empty, as a fresh process would.
		BitmapLruCache.getInstance().evictAll();
	}

	@After
	public void tearDown() {
		// Only tests that called serve() have a second server to stop.
		if (other != null) {
			other.stop();
		}
		server.stop();
	}

	@Test
	public void gridShowsEachPhotoWithItsThumbnailAndTitle() {
		// startGrid returns only once every cell is laid out and has its thumbnail drawable, so
		// the loop below can read each one straight away.
		Flickr2979 activity = startGrid(Samples.PHOTOS);
		// The launcher entry is labelled with the screen's own title.
		assertEquals(activity.getSupportActionBar().getTitle().toString(), activity.getTitle().toString());
		GridView grid = grid(activity);
		assertEquals(4, grid.getNumColumns());
		// colors[i] is the expected first pixel of the i-th sample thumbnail, so the array needs
		// at least Samples.PHOTOS entries.
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < Samples.PHOTOS; i++) {
			View cell = grid.getChildAt(i);
			assertEquals("Photo " + (i + 1), ((TextView) cell.findViewById(R.id.title)).getText().toString());
			Bitmap thumbnail = bitmap((ImageView) cell.findViewById(R.id.thumbnail));
			// 40 pixels wide, against 200 for the full photo in the next test, shows that the cell
			// loaded the thumbnail and not the photo.
			assertEquals(40, thumbnail.getWidth());
			assertEquals(colors[i], thumbnail.getPixel(0, 0));
		}
	}

	@Test
	public void tappedPhotoOpensFullAndZoomsOnDoubleTapAndPinch() {
		// Position 1 is the second cell, hence the title "Photo 2".
		RSSPhotoContentActivity detail = openDetail(startGrid(Samples.PHOTOS), 1);
		ImageViewTouch photo = (ImageViewTouch) detail.findViewById(R.id.photo);
		assertEquals("Photo 2", detail.getSupportActionBar().getTitle().toString());
		assertEquals(200, bitmap(photo).getWidth());
		// Samples a pixel well inside the 200-pixel-wide photo rather than at an edge.
		assertEquals(Color.GREEN, bitmap(photo).getPixel(100, 75));
		assertEquals(1F, photo.getScale(), 0.01F);

		// One double tap zooms from 1 to 2; the second returns to 1, so the gesture toggles.
		doubleTap(photo);
		assertEquals(2F, photo.getScale(), 0.01F);
		doubleTap(photo);
		assertEquals(1F, photo.getScale(), 0.01F);

		pinch(photo);
		// The fingers spread from 40 to 240 pixels, a sixfold ratio, but the test only requires a
		// scale above 1.2.
		assertTrue(photo.getScale() > 1.2F);
	}

	@Test
	public void detailMenuDoesWhatTheExtrasTurnOn() throws IOException {
		RSSPhotoContentActivity detail = openDetail(startGrid(Samples.PHOTOS), 0);
		Menu menu = optionsMenu(detail);
		// The intent from the grid's click carries the extras that turn on all three items.
		for (int id : new int[] {R.id.photo_menu_text, R.id.photo_menu_download, R.id.photo_menu_wallpaper}) {
			assertTrue(menu.findItem(id).isVisible());
		}

		View panel = detail.findViewById(R.id.text_panel);
		assertEquals(View.GONE, panel.getVisibility());
		select(detail, menu, R.id.photo_menu_text);
		// Advancing the clock 500 ms lets the toggle finish before the panel's visibility is read;
		// the same holds when it is hidden again.
		Host.advance(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("About photo 1", ((TextView) detail.findViewById(R.id.photo_text)).getText().toString().trim());
		select(detail, menu, R.id.photo_menu_text);
		Host.advance(Duration.ofMillis(500));
		assertEquals(View.GONE, panel.getVisibility());

		// The download ends asynchronously with a toast, so the action runs through awaitToast.
		awaitToast(() -> select(detail, menu, R.id.photo_menu_download));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo1.png");
		assertEquals(detail.getString(R.string.photo_saved, saved.getPath()), ShadowToast.getTextOfLatestToast());
		// Compares the saved file byte for byte with a direct fetch of the same sample from the
		// server.
		assertArrayEquals(fetch(feedUrl, "photos/photo1.png"), Files.readAllBytes(saved.toPath()));

		select(detail, menu, R.id.photo_menu_wallpaper);
		// The wallpaper is the bitmap already on screen, not a reloaded copy.
		assertSame(bitmap((ImageView) detail.findViewById(R.id.photo)), WallpaperShadow.wallpaper);
		assertEquals(detail.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());

		// Without the extras the detail offers none of them.
		Intent plain = new Intent(detail, RSSPhotoContentActivity.class).putExtra(RSSPhotoContentActivity.PHOTO_URL,
				detail.getIntent().getStringExtra(RSSPhotoContentActivity.PHOTO_URL));
		// Built directly from an intent that carries only PHOTO_URL; setup() takes the activity
		// through to resumed before its menu is read.
		Menu none = optionsMenu(Robolectric.buildActivity(RSSPhotoContentActivity.class, plain).setup().get());
		for (int i = 0; i < none.size(); i++) {
			assertFalse(none.getItem(i).isVisible());
		}
	}

	@Test
	public void refusedFeedEndsWithAnEmptyGrid() throws IOException {
		// The fresh proxy server has no files, so the feed request is refused.
		serve(new String[0], new byte[0][]);
		Flickr2979 activity = Robolectric.buildActivity(Flickr2979.class).setup().get();
		GridView grid = grid(activity);
		// Waits only for an adapter, since a failed load never reaches a positive count.
		Host.await(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void feedTakesMediaContentOverEnclosureAndFallsBackToThePhotoForTheThumbnail() throws IOException {
		// Three items: one with only an enclosure, one with an enclosure, media:content and
		// media:thumbnail, and one with only a link and no photo.
		String items = item("Enclosure", "<enclosure url=\"" + url("rules/enc.png") + "\" type=\"image/png\"/>")
				+ item("Both", "<enclosure url=\"" + url("rules/other.png") + "\"/><media:content url=\""
						+ url("rules/media.png") + "\"/><media:thumbnail url=\"" + url("rules/media_t.png") + "\"/>")
				+ item("No photo", "<link>" + url("rules/page.html") + "</link>");
		// Each image has a distinct width (60, 50, 200, 20), so the width of a loaded bitmap tells
		// which URL the feed rule picked.
		serve(new String[] {"feed.rss", "rules/enc.png", "rules/other.png", "rules/media.png", "rules/media_t.png"},
				new byte[][] {feed(items),
						png(60, 40), png(50, 50), png(200, 150), png(20, 10)});
		// Only two cells are expected, because the item without a photo is dropped.
		Flickr2979 activity = startGrid(2);
		GridView grid = grid(activity);
		assertEquals("Enclosure", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// With no thumbnail element, the enclosure photo itself (60 wide) serves as the thumbnail.
		assertEquals(60, bitmap((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getWidth());
		// The second item shows media:thumbnail (20 wide), not the enclosure (50) or the
		// media:content (200).
		assertEquals(20, bitmap((ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail)).getWidth());
		assertEquals(url("rules/enc.png"), tappedPhotoUrl(activity, 0));
		// For the item with both, the photo opened on a tap is the media:content URL, not the
		// enclosure.
		assertEquals(url("rules/media.png"), tappedPhotoUrl(activity, 1));

		// A feed cut off in its second item gives the first.
		String text = new String(feed(items), StandardCharsets.UTF_8);
		// indexOf("</item>") finds the end of the first item and the next "<item>" starts the
		// second; adding the 15 characters of "<item><title>Bo" cuts the text inside the second
		// title.
		String cut = text.substring(0, text.indexOf("<item>", text.indexOf("</item>")) + "<item><title>Bo".length());
		// other already exists, so this only overwrites feed.rss in the same directory.
		serve(new String[] {"feed.rss"}, new byte[][] {cut.getBytes(StandardCharsets.UTF_8)});
		assertEquals(1, grid(startGrid(1)).getChildCount());
	}

	@Test
	public void longPressSavesThePhotoToPicturesOrToTheAppFilesWhenStorageIsUnmounted() throws IOException {
		Flickr2979 activity = startGrid(Samples.PHOTOS);
		// longPress asserts that the listener consumed the press and waits for the toast that ends
		// the save.
		longPress(activity, 0);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo1.png");
		assertEquals(activity.getString(R.string.photo_saved, saved.getPath()), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(fetch(feedUrl, "photos/photo1.png"), Files.readAllBytes(saved.toPath()));

		// With external storage unmounted, the next save goes to the app's files directory instead
		// of Pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		longPress(activity, 1);
		saved = new File(activity.getFilesDir(), "photo2.png");
		assertEquals(activity.getString(R.string.photo_saved, saved.getPath()), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(fetch(feedUrl, "photos/photo2.png"), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void refusedPhotoIsNeitherShownNorSetAsWallpaperNorSaved() throws IOException {
		Flickr2979 activity = startGrid(Samples.PHOTOS);
		// The grid has already loaded from the samples; from now on requests go to the empty
		// server, so the detail's photo request fails.
		serve(new String[0], new byte[0][]);
		GridView grid = grid(activity);
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		// Counts the Volley threads before the detail starts, so the wait at the end can show that
		// the detail's threads went away.
		long volleyThreads = volleyThreads();
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<RSSPhotoContentActivity> controller = Robolectric.buildActivity(RSSPhotoContentActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		RSSPhotoContentActivity detail = controller.get();
		Menu menu = optionsMenu(detail);
		select(detail, menu, R.id.photo_menu_wallpaper);
		assertEquals(detail.getString(R.string.wallpaper_not_set), ShadowToast.getTextOfLatestToast());
		assertNull(WallpaperShadow.wallpaper);

		awaitToast(() -> select(detail, menu, R.id.photo_menu_download));
		assertEquals(detail.getString(R.string.photo_not_saved), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo3.png").exists());
		// The failed load leaves the photo view without any drawable.
		assertNull(((ImageView) detail.findViewById(R.id.photo)).getDrawable());
		controller.pause().stop().destroy();
		// The photo's queue stops with the screen.
		Host.await(() -> volleyThreads() <= volleyThreads);
	}

	// ---- helpers

	private static long volleyThreads() {
		// Counts live threads whose class belongs to the com.android.volley package.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getClass().getName().startsWith("com.android.volley.")).count();
	}

	private String url(String path) throws IOException {
		// Relative resolution replaces the last path segment of the feed URL, so each path lands
		// beside the feed on the same host.
		return new URL(new URL(feedUrl), path).toString();
	}

	private static String item(String title, String photo) {
		// Plain concatenation with no escaping, so a title must not contain markup.
		return "<item><title>" + title + "</title>" + photo + "</item>";
	}

	private static byte[] feed(String content) {
		// The media namespace is declared so the media:content and media:thumbnail elements in the
		// items are namespaced.
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
				+ "<channel><title>Rules</title>" + content + "</channel></rss>\n").getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the dimensions matter to the tests; the pixels stay as createBitmap left them.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String tappedPhotoUrl(Flickr2979 activity, int position) {
		GridView grid = grid(activity);
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		// getNextStartedActivity consumes the recorded intent, so each tap is read once.
		return shadowOf(activity).getNextStartedActivity().getStringExtra(RSSPhotoContentActivity.PHOTO_URL);
	}

	private static void longPress(Flickr2979 activity, int position) {
		GridView grid = grid(activity);
		// Calls the long-click listener directly, not through touch events; true means the press
		// was consumed.
		awaitToast(() -> assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position),
				position, grid.getItemIdAtPosition(position))));
	}

	/** Acts, then waits for the toast that tells how a download ended. */
	private static void awaitToast(Runnable action) {
		// Cleared first so the wait ends only on a toast shown after the action, not an earlier
		// one.
		ShadowToast.reset();
		action.run();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private Flickr2979 startGrid(int cells) {
		Flickr2979 activity = Robolectric.buildActivity(Flickr2979.class).setup().get();
		GridView grid = grid(activity);
		// First wait: the adapter holds exactly the expected number of items.
		Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells);
		Host.await(() -> {
			// Each poll lays the window out again, because the grid creates its children only
			// during layout.
			layOut(activity.getWindow().getDecorView());
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
					// A cell whose thumbnail has no drawable yet keeps the wait going.
					return false;
				}
			}
			// Also guards against fewer cells than expected being laid out, which the loop above
			// would not catch.
			return grid.getChildCount() == cells;
		});
		return activity;
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.gridview);
	}

	private static RSSPhotoContentActivity openDetail(Flickr2979 activity, int position) {
		GridView grid = grid(activity);
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The click must have started the detail screen and not some other activity.
		assertEquals(RSSPhotoContentActivity.class.getName(), intent.getComponent().getClassName());
		RSSPhotoContentActivity detail = Robolectric.buildActivity(RSSPhotoContentActivity.class, intent).setup().get();
		ImageView photo = (ImageView) detail.findViewById(R.id.photo);
		// Returns only once the full photo is shown.
		Host.await(() -> photo.getDrawable() != null);
		return detail;
	}

	private static Bitmap bitmap(ImageView view) {
		// Casts to BitmapDrawable, so the view must hold a bitmap drawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static void doubleTap(View view) {
		float x = view.getWidth() / 2F;
		float y = view.getHeight() / 2F;
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart at the centre, each lifted 50 ms after it goes down.
		for (long down : new long[] {t, t + 150}) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		// Advancing 600 ms runs the work the gesture posted before the scale is read.
		Host.advance(Duration.ofMillis(600));
	}

	/** Two fingers spread from 40 to 240 pixels apart around the view's centre. */
	private static void pinch(View view) {
		float x = view.getWidth() / 2F;
		float y = view.getHeight() / 2F;
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids 0 and 1 stay the same in every event, so the view follows the same two
			// fingers.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].y = y;
		}
		// Fourteen events: the first finger down, the second finger down (pointer index 1), ten
		// moves, the second finger up, then the last finger up.
		int[] actions = new int[14];
		actions[0] = MotionEvent.ACTION_DOWN;
		actions[1] = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		for (int s = 2; s < 12; s++) {
			actions[s] = MotionEvent.ACTION_MOVE;
		}
		actions[12] = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		actions[13] = MotionEvent.ACTION_UP;
		for (int s = 0; s < actions.length; s++) {
			// The half-gap is 20 for steps 0 and 1, grows by 10 per step to 120 at step 11, then
			// holds; for example step 5 gives 20 + 10 × 4 = 60, fingers 120 apart.
			float half = 20 + 10 * Math.max(0, Math.min(10, s - 1));
			coords[0].x = x - half;
			coords[1].x = x + half;
			// The first and last events carry only pointer 0, so obtain reads only the first entry
			// of each array.
			int pointers = s == 0 || s == 13 ? 1 : 2;
			// Every event shares down time t and is stamped 20 ms after the previous one.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, actions[s], pointers, properties, coords, 0, 0,
					1, 1, 0, 0, 0, 0));
		}
		Host.advance(Duration.ofMillis(600));
	}

	/** Serves the given paths (under the feed's host) from a fresh server, in place of the samples. */
	private void serve(String[] paths, byte[][] contents) throws IOException {
		// The first call makes the temporary directory and the server and turns it into the proxy;
		// later calls reuse both and only add or overwrite files.
		if (other == null) {
			root = Files.createTempDirectory("photo").toFile();
			other = new StubHttpServer(root);
			other.useAsProxy();
		}
		for (int i = 0; i < paths.length; i++) {
			// Files are keyed by their full URL, so they answer requests for those exact
			// addresses.
			Samples.write(root, url(paths[i]), contents[i]);
		}
	}

	private static byte[] fetch(String base, String path) throws IOException {
		// Reads the whole response so the saved files can be compared byte for byte.
		try (InputStream in = new URL(new URL(base), path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
