/*
 * Test methods that double as launch commands. setUp installs the host and serves the sample
 * content through the stub proxy before each test, and tearDown stops the server, which also
 * clears the proxy properties. Each test starts an activity and waits until its list or grid holds
 * every sample item; show then lays out the window, prints the action-bar title and a text form of
 * each visible row, and draws the window into a PNG. imagesShown and describe walk the view tree
 * recursively, one checking that every image has loaded, the other collecting texts and image
 * sizes.
 */
package com.mivorio.dev86290.app231943;

import static com.mivorio.dev86290.app231943.Screens.layOut;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubhttp.StubHttpServer;

/**
 * The start commands (see README): each runs a launcher activity under Robolectric through the
 * host, with the stub server holding the sample episodes and photo feed, prints what the screen
 * shows and writes a PNG of it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private StubHttpServer server;

	@Before
	public void setUp() throws IOException {
		Host.install();
		// Needs the application's resources to read the track list and feed URL; a new folder and
		// port are made for every test.
		server = Samples.server(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void podcast3466() throws Exception {
		Podcast3466 activity = Robolectric.buildActivity(Podcast3466.class).setup().get();
		int episodes = activity.getResources().getStringArray(R.array.Podcast3466_track_files).length;
		// Unlike Screens.launchList, this waits only for the rows, not for the services.
		Host.await(() -> activity.getListAdapter() != null && activity.getListAdapter().getCount() == episodes);
		assertTrue(show(activity, activity.getListView(), "Podcast3466") >= 1);
	}

	@Test
	public void flickr2979() throws Exception {
		Flickr2979 activity = Robolectric.buildActivity(Flickr2979.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == Samples.PHOTOS);
		// The grid makes its cells only once laid out, so the image check must come after this.
		layOut(activity.getWindow().getDecorView());
		// imagesShown lays out again on every check, so cells made or changed since the last pass
		// are seen.
		Host.await(() -> imagesShown(grid));
		assertTrue(show(activity, grid, "Flickr2979") >= 1);
	}

	private static boolean imagesShown(ViewGroup group) {
		layOut(group);
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// One empty ImageView anywhere fails the whole check; nested groups are searched depth
			// first.
			if (child instanceof ImageView && ((ImageView) child).getDrawable() == null) {
				return false;
			}
			if (child instanceof ViewGroup && !imagesShown((ViewGroup) child)) {
				return false;
			}
		}
		return true;
	}

	/** Prints the title and each row the list shows, writes the PNG, and returns the rows printed. */
	static int show(Activity activity, AdapterView<?> list, String name) throws Exception {
		layOut(activity.getWindow().getDecorView());
		// Looked up by reflection so any activity class with getSupportActionBar works; a class
		// without it throws NoSuchMethodException and fails the test.
		Object actionBar = activity.getClass().getMethod("getSupportActionBar").invoke(activity);
		Object title = actionBar.getClass().getMethod("getTitle").invoke(actionBar);
		System.out.println("== " + name + ": " + (title != null ? title : activity.getTitle()));
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			describe(list.getChildAt(i), row);
			// Rows are numbered from one, counting from the first visible position: first visible
			// 0 and child 0 print as row 1.
			System.out.println("  row " + (list.getFirstVisiblePosition() + i + 1) + ":" + row);
		}
		View decor = activity.getWindow().getDecorView();
		// Sized from the decor laid out above; with no layout both sizes would be 0 and
		// createBitmap would throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screen: " + file.getAbsolutePath());
		// The number of rows on screen, not the adapter's count.
		return list.getChildCount();
	}

	private static void describe(View view, StringBuilder row) {
		// Hidden or gone views are skipped along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The checks run in order, so an empty TextView adds nothing, and only groups are searched
		// further; a photo cell with a caption would print as " [Photo 1] [image WxH]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			row.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			row.append(" [image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
					.append(((ImageView) view).getDrawable().getIntrinsicHeight()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
