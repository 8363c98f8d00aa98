/*
 * Abstract base whose subclasses take MotionEvents through onTouchEvent; isInProgress tells
 * callers that a pinch is under way.
 */
package com.mivorio.dev86290.app231943;

import android.view.MotionEvent;

/**
 * Detects two-finger pinches in the touch events it is given and reports each step's scale
 * factor and focus to its listener.
 */
abstract class ScaleDetector {
	ScaleListener listener;

	abstract boolean isInProgress();

	abstract boolean onTouchEvent(MotionEvent event);
}
