/*
 * Works on the TouchImageView's shared mode, last, start and matrix, and TouchImageScaleListener
 * switches mode to ZOOM. Each event first goes to the scale detector, then drags or classifies the
 * gesture; then the matrix is reapplied and the view redrawn.
 */
package com.mivorio.dev86290.app231943;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of a TouchImageView: pinches go to its ScaleGestureDetector, one finger drags
 * the image, and a touch that hardly moved is a click.
 */
final class TouchListener implements View.OnTouchListener {
	// Values of TouchImageView.mode
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	final TouchImageView view;

	TouchListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Feeding the detector first lets onScaleBegin set ZOOM before the switch, so a pinch's
		// moves are not also handled as drags.
		view.scaleDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				view.last.set(x, y);
				view.start.set(x, y);
				view.mode = DRAG;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (view.mode == DRAG) {
					view.matrix.postTranslate(x - view.last.x, y - view.last.y);
					keepInView(view);
					view.last.set(x, y);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				int slop = ViewConfiguration.get(view.context).getScaledTouchSlop();
				// Only a touch that stayed in DRAG and ended within the slop on both axes is a
				// click; a touch that became a pinch has left DRAG by then.
				if (view.mode == DRAG && Math.abs(x - view.start.x) < slop && Math.abs(y - view.start.y) < slop) {
					view.performClick();
				}
				view.mode = NONE;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// Lifting one finger of two ends the gesture, so the remaining finger does not
				// drag from a stale last point.
				view.mode = NONE;
				break;
			}
		}
		view.setImageMatrix(view.matrix);
		view.invalidate();
		// Consuming every event keeps the rest of the gesture coming to this listener.
		return true;
	}

	/**
	 * Centres an image smaller than the view, and moves a larger one so that it leaves no gap at
	 * the view's edges.
	 */
	static void keepInView(TouchImageView view) {
		ImageViewTouchBase.keepInView(view.matrix, view.matrix, view.bitmapWidth, view.bitmapHeight,
				view.viewWidth, view.viewHeight);
	}
}
