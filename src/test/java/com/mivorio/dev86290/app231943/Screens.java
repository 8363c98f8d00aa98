/*
 * Helpers that drive the app's activities under Robolectric as a user would. launchList starts the
 * episode list and waits through Host.await until its adapter holds every episode and both service
 * fields are set. The row helpers lay the window out at a fixed size before reading children,
 * since a list has no row views until laid out. Menus are built by calling the activity's own
 * create, prepare and select callbacks with framework menu builders, and openEpisode takes the
 * intent the list recorded on its Robolectric shadow and starts the episode screen from it.
 */
package com.mivorio.dev86290.app231943;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests do on the screens as a user would: start the list, read its rows, tap, long-press, pick menu items, drag. */
final class Screens {
	private Screens() {
	}

	/** Starts the list and waits until it shows every episode and has bound both services. */
	static ActivityController<Podcast3466> launchList() {
		return launchList(Robolectric.buildActivity(Podcast3466.class));
	}

	/**
	 * Takes a caller-built controller so a test can prepare the activity first; setup runs it
	 * through create, start and resume before the wait.
	 */
	static ActivityController<Podcast3466> launchList(ActivityController<Podcast3466> controller) {
		Podcast3466 activity = controller.setup().get();
		int episodes = activity.getResources().getStringArray(R.array.Podcast3466_track_files).length;
		// The count comes from the same string array the list shows, so the wait ends only once
		// every row is bound.
		Host.await(() -> activity.getListAdapter() != null && activity.getListAdapter().getCount() == episodes
				&& activity.audioService != null && activity.audioCacheService != null);
		return controller;
	}

	/** Measures and lays out the window that holds the view, at 480 x 800. */
	static void layOut(View view) {
		View root = view.getRootView();
		// EXACTLY fixes the window at this size, so row positions don't depend on the default
		// display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	static View row(Podcast3466 activity, int position) {
		ListView list = activity.getListView();
		// Laying out creates the row views; without it getChildAt would find no children.
		layOut(list);
		// Children cover only visible rows, so the position is shifted by the first visible one:
		// position 5 with first visible 3 is child 2. A row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String rowStatus(Podcast3466 activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.status)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The item titled title in the context menu the list builds for a long-pressed row, or null. */
	static MenuItem contextItem(Podcast3466 activity, int position, int title) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		activity.onCreateContextMenu(menu, activity.getListView(),
				new AdapterView.AdapterContextMenuInfo(row(activity, position), position, position));
		return item(menu, activity.getString(title));
	}

	/** The menu's item with that title, or null. */
	static MenuItem item(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			// contentEquals compares with the title as a CharSequence, which need not be a String.
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	/** Long-presses the row and picks the item: what Android hands the activity. */
	static void choose(Podcast3466 activity, int position, int title) {
		MenuItem item = contextItem(activity, position, title);
		assertNotNull(activity.getString(title) + " in the menu of row " + position, item);
		// Goes through the context-menu feature as the window does, so Activity hands the item to
		// onContextItemSelected; the assert needs the activity to report it handled.
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item));
	}

	/** The options menu as the window builds and prepares it for the screen. */
	static Menu optionsMenu(Activity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		// Prepare runs after create, so items the activity hides or changes for its current state
		// look as the user would see them.
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	static void select(Activity activity, Menu menu, int id) {
		// Same route as a tap in the options menu, which Activity passes on to
		// onOptionsItemSelected.
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id)));
	}

	/** Taps the row and starts the episode screen with the intent the list sent. */
	static ActivityController<Podcast3466_Episode> openEpisode(Podcast3466 list, int position) {
		list.onListItemClick(list.getListView(), row(list, position), position, position);
		// getNextStartedActivity takes the intent off the shadow's queue, so a later call sees the
		// next start instead.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Podcast3466_Episode.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Podcast3466_Episode.class, intent).setup();
	}

	/** A user's drag: the bar moves and its listener hears a change from the user. */
	static void drag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress alone reports the change as not from the user; calling the listener with
		// true imitates a drag, so the listener may hear the change twice.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}
}
