/*
 * Static helper that hands a URL string to the system as an ACTION_VIEW intent; the app that
 * resolves the intent decides how the URL opens.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class UrlLauncher {
	/**
	 * Opens the URL in whatever views it (a browser). Throws ActivityNotFoundException when
	 * nothing can.
	 */
	static void openUrl(final Context context, final String url){
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The context may be other than an activity, such as a view's themed wrapper
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
