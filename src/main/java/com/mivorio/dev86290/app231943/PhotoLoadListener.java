/*
 * Relays a Volley image result to the photo screen: only a response that carries a bitmap reaches
 * onPhotoLoaded, and an error is only printed.
 */
package com.mivorio.dev86290.app231943;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Passes the photo RSSPhotoContentActivity asked the ImageLoader for to the activity once it has
 * a bitmap. A photo that fails to load leaves the view empty.
 */
final class PhotoLoadListener implements ImageLoader.ImageListener {
	private final RSSPhotoContentActivity activity;

	PhotoLoadListener(RSSPhotoContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// The immediate answer for a photo not yet in the cache has no bitmap.
		if (response.getBitmap() != null) {
			activity.onPhotoLoaded(response.getBitmap());
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The activity is not told of the failure, so its photo stays null and the wallpaper item
		// reports that nothing was set.
		error.printStackTrace();
	}
}
