/*
 * Static helpers the screens call from their action bar and options menu callbacks: they colour
 * the bar with the theme colour, set its title and up button, and handle the shared About and home
 * items. Titles come either from resources or from the manifest label of an activity listed in
 * activity_classes, and the app name is the fallback for both. The class holds no state, so its
 * methods can be called in any order.
 */
package com.mivorio.dev86290.app231943;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar and options menu helpers shared by the screens.
 */
final class ActionBarHelper {

	/**
	 * Shows the home button as "up". The home button then reaches handleMenuItem as android.R.id.home.
	 */
	static void setHomeAsUp(ActionBar actionBar, boolean homeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	static void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	/**
	 * The app's theme colour (R.color.theme_color), the colour of the action bars.
	 */
	static int getThemeColor(Context context) {
		return context.getResources().getColor(R.color.theme_color);
	}

	/**
	 * Gives the action bar the theme colour as its background.
	 */
	static void applyThemeColor(ActionBar actionBar, int themeColor) {
		actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
	}

	/**
	 * Applies the theme colour again, as on every start. A screen without an action bar is left as it is.
	 */
	static void updateActionBar(ActionBar actionBar, int themeColor) {
		// A null action bar is skipped, so a screen themed without one can call this on every
		// start without checking first.
		if (actionBar != null)
			applyThemeColor(actionBar, themeColor);
	}

	/**
	 * The title used where no screen title applies: the app name, whatever the theme colour.
	 */
	static String getFallbackTitle(Context context, int themeColor) {
		return context.getString(R.string.app_name);
	}

	/**
	 * The label of the activity at index in the activity_classes array (simple class names in this
	 * package). An index outside the array, or a class that is no activity here, gives the app name.
	 */
	static String getActivityTitle(Context context, int activityIndex) {
		String[] activityNames = context.getResources().getStringArray(R.array.activity_classes);
		// The bounds check keeps a bad index from throwing. For example, index 3 with a two-entry
		// array goes straight to the app name.
		if (activityIndex >= 0 && activityIndex < activityNames.length) {
			PackageManager packageManager = context.getPackageManager();
			// The entry is joined to the package name to make the class name. For example, the
			// entry Podcast3466 gives com.mivorio.dev86290.app231943.Podcast3466.
			ComponentName component = new ComponentName(context.getPackageName(), context.getPackageName() + "." + activityNames[activityIndex]);
			try {
				// loadLabel gives the activity's own label, or the application's label when the
				// activity sets none.
				return packageManager.getActivityInfo(component, 0).loadLabel(packageManager).toString();
			} catch (PackageManager.NameNotFoundException e) {
				// Falls back to the app name below.
			}
		}
		return context.getString(R.string.app_name);
	}

	/**
	 * Adds the items every screen has (About) to its options menu.
	 */
	static void inflateCommonItems(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.common_options_menu, menu);
	}

	/**
	 * This is a second name for inflateCommonItems, and both add the same items.
	 */
	static void inflateCommonMenu(MenuInflater inflater, Menu menu) {
		inflateCommonItems(inflater, menu);
	}

	/**
	 * Handles the common items: About shows dialog 0, which the screens create as the About dialog,
	 * and the home ("up") button closes the screen, going back to the one that opened it. Returns
	 * false for any other item.
	 */
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		// True means the event is consumed. False lets the calling screen go on to check its own
		// items.
		switch (item.getItemId()) {
		case R.id.about:
			activity.showDialog(0);
			return true;
		case android.R.id.home:
			activity.finish();
			return true;
		default:
			return false;
		}
	}
}
