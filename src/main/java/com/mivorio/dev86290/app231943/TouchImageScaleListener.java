/*
 * Works on the TouchImageView's shared mode, currentZoom and matrix, which TouchListener also
 * reads and moves.
 */
package com.mivorio.dev86290.app231943;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of a TouchImageView, kept between its minScale and maxScale.
 */
final class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final TouchImageView view;

	TouchImageScaleListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		view.mode = TouchListener.ZOOM;
		return true;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		float zoom = Math.max(view.minScale, Math.min(view.currentZoom * detector.getScaleFactor(), view.maxScale));
		// The matrix gets the clamped step, not the raw factor: at zoom 2 with a maxScale of 3, a
		// factor of 2 becomes 1.5.
		float factor = zoom / view.currentZoom;
		view.currentZoom = zoom;
		view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		TouchListener.keepInView(view);
		// Returning true makes the detector measure the next factor from this event, which the
		// multiplication into currentZoom relies on.
		return true;
	}
}
