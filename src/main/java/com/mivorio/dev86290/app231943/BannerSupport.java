/*
 * Checks whether the screen is wide enough for a standard banner by converting its pixel width to
 * dp.
 */
package com.mivorio.dev86290.app231943;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Whether a banner fits the screen.
 */
final class BannerSupport {
	// The standard banner is 320 by 50 dp
	private static final float BANNER_WIDTH_DP = 320.0f;

	static boolean isSupported(final Activity activity){
		final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Example: 720 px at density 2.0 is 360 dp, which passes, while 480 px at density 2.0 is
		// 240 dp, which fails.
		return metrics.widthPixels / metrics.density >= BANNER_WIDTH_DP;
	}
}
