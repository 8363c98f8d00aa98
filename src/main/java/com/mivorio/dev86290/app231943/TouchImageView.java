/*
 * Displays a bitmap through an image matrix so it can be pinch-zoomed and panned, with touch
 * events going to a touch listener and a scale detector that both receive this view. Setting an
 * image records the bitmap's pixel size. Each measure pass then fits the bitmap inside the view,
 * centres it, resets the zoom to 1 and derives the content size and pan limits, which the gesture
 * code shares through these package fields. canScrollHorizontally reads the current matrix
 * translation to tell whether the zoomed content can still move sideways.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	Matrix matrix = new Matrix();

	int mode = TouchListener.NONE;

	// Remember some things for zooming
	PointF last = new PointF();
	PointF start = new PointF();
	float minScale = 1f;
	float maxScale = 3f;
	/**
	 * Scratch buffer for Matrix.getValues, allocated in the constructor with nine entries.
	 */
	float[] matrixValues;

	float offsetX;
	float offsetY;


	Context context;

	float viewWidth;
	float viewHeight;

	float contentWidth;
	float contentHeight;

	float bitmapWidth;
	float bitmapHeight;

	float currentZoom = 1;

	ScaleGestureDetector scaleDetector;

	float maxTransX;
	float maxTransY;

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Scrolling is reported only while the zoomed content is wider than the view and the
		// translation leaves room on both sides. For example, with a view 500 wide, a zoomed width
		// of 800, a translation of -100 and direction 1, absx is 100, so 99 > 0 and 599 < 800 give
		// true.
		matrix.getValues(matrixValues);
		float absx = Math.abs(matrixValues[Matrix.MTRANS_X]);
		float newWidth = Math.round(contentWidth * currentZoom);

		if (newWidth < viewWidth) {
			return false; // not zoomed. definitely not
			// scrolling.
		} else if ((absx - direction) <= 0) {
			return false; // cannot scroll left
		} else if ((absx + viewWidth - direction) >= newWidth) {
			return false;
		} else {
			return true;
		}

	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new TouchImageScaleListener(this));
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ImageView.ScaleType.MATRIX);

		setOnTouchListener(new TouchListener(this));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The smaller ratio wins so the whole bitmap fits. For example, a 1000x500 bitmap in a
		// 500x500 view gives scale 0.5, offsetX 0 and offsetY (500-250)/2 = 125.
		float scalex = viewWidth / bitmapWidth;
		float scaley = viewHeight / bitmapHeight;

		float scale = Math.min(scalex, scaley);
		matrix.setScale(scale, scale);
		
		
		setImageMatrix(matrix);
		currentZoom = 1;

		offsetY = viewHeight - (scale * bitmapHeight);
		offsetX = viewWidth - (scale * bitmapWidth);

		offsetY /= 2;
		offsetX /= 2;
		matrix.postTranslate(offsetX, offsetY);

		// Subtracting both margins leaves the fitted bitmap's size, which is 500x250 in the
		// example above.
		contentWidth = viewWidth - (offsetX * 2);
		contentHeight = viewHeight - (offsetY * 2);

		// With currentZoom just reset to 1, these limits come out as minus twice each offset, for
		// example maxTransY = -250 in that case.
		maxTransX = (viewWidth * currentZoom) - viewWidth
				- ((2 * offsetX) * currentZoom);
		maxTransY = (viewHeight * currentZoom) - viewHeight
				- ((2 * offsetY) * currentZoom);

		setImageMatrix(matrix);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Only a BitmapDrawable updates the stored size; any other drawable keeps the previous
		// bitmap dimensions.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			if (bd.getBitmap() != null) {
				bitmapWidth = bd.getBitmap().getWidth();
				bitmapHeight = bd.getBitmap().getHeight();
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		setMaxZoom(0.1f);
		super.setImageResource(resId);
		// Passing back the drawable the superclass just loaded lets the override above record its
		// bitmap size.
		setImageDrawable(getDrawable());

	}

	public void setMaxZoom(float maxZoom) {
		maxScale = maxZoom;
	}

}
