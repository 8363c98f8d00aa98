package com.mivorio.dev86290.app231943;

import android.graphics.RectF;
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
		view.mScaleDetector.onTouchEvent(event);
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
				if (view.mode == DRAG && Math.abs(x - view.start.x) < slop && Math.abs(y - view.start.y) < slop) {
					view.performClick();
				}
				view.mode = NONE;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				view.mode = NONE;
				break;
			}
		}
		view.setImageMatrix(view.matrix);
		view.invalidate();
		return true;
	}

	/**
	 * Centres an image smaller than the view, and moves a larger one so that it leaves no gap at
	 * the view's edges.
	 */
	static void keepInView(TouchImageView view) {
		RectF rect = new RectF(0, 0, view.bitmapWidth, view.bitmapHeight);
		view.matrix.mapRect(rect);

		float dx = 0F;
		if (rect.width() <= view.viewWidth) {
			dx = (view.viewWidth - rect.width()) / 2F - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < view.viewWidth) {
			dx = view.viewWidth - rect.right;
		}
		float dy = 0F;
		if (rect.height() <= view.viewHeight) {
			dy = (view.viewHeight - rect.height()) / 2F - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < view.viewHeight) {
			dy = view.viewHeight - rect.bottom;
		}
		view.matrix.postTranslate(dx, dy);
	}
}
