/*
 * Global-layout callback that holds off attaching the grid's adapter until the grid has had its
 * first layout.
 */
package com.mivorio.dev86290.app231943;

import android.view.ViewTreeObserver;

/**
 * Marks the photo grid as laid out on its first layout and attaches the adapter that
 * Flickr2979.setAdapter held back until then.
 */
final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final Flickr2979 activity;

	GridLayoutListener(Flickr2979 activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		// Only the first layout counts: attaching the adapter lays the grid out again.
		if (!activity.mLaidOut) {
			activity.mLaidOut = true;
			if (activity.mAdapter != null) {
				// With mLaidOut already set, setAdapter no longer holds the adapter back and
				// attaches it.
				activity.setAdapter(activity.mAdapter);
			}
		}
	}
}
