/*
 * Answers whether animated banners hide themselves. The answer is always true, and the activity
 * argument is not read.
 */
package com.mivorio.dev86290.app231943;

import android.app.Activity;

/**
 * Whether an animated banner slides away by itself. Fixed for the whole app, like
 * AdFallbackManager's settings, so the activity does not change it.
 */
final class BannerAutoHide {
	private static final boolean enabled = true;

	static boolean isEnabled(final Activity activity){
		return enabled;
	}
}
