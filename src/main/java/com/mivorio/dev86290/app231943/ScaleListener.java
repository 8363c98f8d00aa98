/*
 * Multiplies the current scale by each step's factor, so steps compound: factors 1.1 and then 1.1
 * take a scale of 1.0 to 1.21 around the focus point.
 */
package com.mivorio.dev86290.app231943;

/**
 * Zooms an ImageViewTouch by each pinch step its ScaleDetector reports. The scale may leave the
 * view's range during the pinch; ImageViewTouch brings it back when the fingers lift.
 */
final class ScaleListener {
	private final ImageViewTouch view;

	ScaleListener(ImageViewTouch view) {
		this.view = view;
	}

	final void onScale(float scaleFactor, float focusX, float focusY) {
		view.zoomTo(view.getScale() * scaleFactor, focusX, focusY);
	}
}
