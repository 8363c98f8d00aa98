/*
 * Passes touch events to a platform ScaleGestureDetector and turns each of its scale callbacks
 * into one call of the inherited listener's onScale, with the step factor and the focus point.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ScaleDetector built on the platform's ScaleGestureDetector (API 8 and later).
 */
final class FroyoScaleDetector extends ScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {
	private final ScaleGestureDetector detector;

	FroyoScaleDetector(Context context) {
		detector = new ScaleGestureDetector(context, this);
	}

	@Override
	final boolean isInProgress() {
		return detector.isInProgress();
	}

	@Override
	final boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the gesture start; false would make the detector ignore the rest of
		// it.
		return true;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		// True tells the detector the factor was used, so the next factor is measured from this
		// event and not added up.
		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
	}
}
