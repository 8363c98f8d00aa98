/*
 * Gesture callbacks that drive an ImageViewTouch: a double tap animates to the next zoom level
 * over DOUBLE_TAP_ZOOM_MS, and a scroll moves the image by the finger's travel.
 */
package com.mivorio.dev86290.app231943;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap steps an ImageViewTouch's zoom (ImageViewTouch.nextZoom); a scroll pans the
 * zoomed image.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final float DOUBLE_TAP_ZOOM_MS = 300F;

	private final ImageViewTouch view;

	GestureListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		view.zoomTo(view.nextZoom(view.getScale(), view.getMaxZoom()), DOUBLE_TAP_ZOOM_MS);
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Scroll distances are the old position minus the new one, so they are negated to move the
		// image with the finger.
		view.panBy(-distanceX, -distanceY);
		return true;
	}
}
