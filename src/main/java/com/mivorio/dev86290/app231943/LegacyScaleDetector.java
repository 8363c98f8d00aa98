/*
 * Follows a two-finger pinch by hand. When the second pointer goes down the span is recorded. Each
 * move then reports the span ratio and the midpoint to the inherited listener. Any pointer going
 * up, or the gesture ending, stops it.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.view.MotionEvent;

/**
 * ScaleDetector for devices before API 8, which have no ScaleGestureDetector: it follows the
 * distance between the first two pointers itself.
 */
final class LegacyScaleDetector extends ScaleDetector {
	private boolean inProgress = false;
	/**
	 * Span at the last reported event, so each factor is relative to the previous move.
	 */
	private float previousSpan;

	LegacyScaleDetector(Context context) {
	}

	@Override
	final boolean isInProgress() {
		return inProgress;
	}

	@Override
	final boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits from the POINTER_DOWN and POINTER_UP actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN: {
				if (event.getPointerCount() == 2) {
					previousSpan = span(event);
					// Two pointers on the same spot give no distance to scale by.
					inProgress = previousSpan > 0F;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (inProgress) {
					float span = span(event);
					// Example: a span of 100 followed by 120 reports 1.2; a next move to 150
					// reports 1.25.
					listener.onScale(span / previousSpan, (event.getX(0) + event.getX(1)) / 2F,
							(event.getY(0) + event.getY(1)) / 2F);
					previousSpan = span;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				inProgress = false;
				break;
			}
		}
		// Every event is consumed, including those outside a pinch.
		return true;
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		// Distance between pointers 0 and 1, which requires at least two pointers in the event.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
