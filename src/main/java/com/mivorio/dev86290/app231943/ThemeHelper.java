/*
 * Static helper; setTheme has to run before the activity inflates its views for the theme to apply
 * to them.
 */
package com.mivorio.dev86290.app231943;

import android.app.Activity;

/**
 * Theme helper for the screens.
 */
final class ThemeHelper {

	/**
	 * Applies the application's theme (the manifest's) to the activity.
	 */
	static void applyTheme(Activity activity) {
		activity.setTheme(activity.getApplicationInfo().theme);
	}
}
