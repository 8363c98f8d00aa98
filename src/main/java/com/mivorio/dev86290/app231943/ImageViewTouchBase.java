/*
 * Uses three matrices: baseMatrix fits the bitmap into the view, suppMatrix holds the user's zoom
 * and pan, and displayMatrix is their product, which is set on the view. Every change to
 * suppMatrix goes through center, which corrects the translation and pushes the product to the
 * ImageView. setImage must run before zoom or pan have any effect. fitToView runs again on every
 * layout, because the fit depends on the view's size.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * ImageView that fits its image into the view (the base matrix) and zooms and pans it on top of
 * that (the supplementary matrix). A scale of 1 is the fitted image.
 */
public class ImageViewTouchBase extends ImageView {

	protected final Matrix baseMatrix = new Matrix();
	/**
	 * Starts as the identity, so getScale reads 1 until the image is zoomed.
	 */
	protected final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix reused by getImageViewMatrix; its contents are replaced on every call.
	 */
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch array for getScale, reused so no array is allocated per call.
	 */
	private final float[] matrixValues = new float[9];

	protected ImageHolder image = null;
	/**
	 * Upper zoom limit, recomputed by computeMaxZoom each time an image is set.
	 */
	protected float maxZoom = 1F;

	private ZoomRunnable zoomRunnable = null;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	protected void initialize() {
		// The MATRIX scale type makes the view draw through setImageMatrix instead of scaling the
		// image itself.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	// Called whenever the scale changes, with the new scale.
	protected void onScaleChanged(float scale) {
	}

	public void setImage(ImageHolder image, boolean reset) {
		this.image = image;
		setImageBitmap(image.getBitmap());
		if (reset) {
			// Without a reset, the previous zoom and pan carry over to the new image.
			suppMatrix.reset();
		}
		fitToView();
		maxZoom = computeMaxZoom();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The fit depends on the view's size, which is only known from the first layout on.
		if (image != null) {
			fitToView();
		}
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the x scale is read; every zoom here scales x and y by the same factor, so it
		// stands for both.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to the scale around the view's centre, easing out over durationMs milliseconds.
	 */
	public void zoomTo(float scale, float durationMs) {
		// Cancels any running zoom animation so that two animations never both change suppMatrix.
		removeCallbacks(zoomRunnable);
		zoomRunnable = new ZoomRunnable(this, getScale(), scale, durationMs);
		post(zoomRunnable);
	}

	// Zooms to the scale at once, keeping the point (centerX, centerY) of the view in place.
	public void zoomTo(float scale, float centerX, float centerY) {
		// Example: at scale 2, zoomTo(3, x, y) scales by 1.5 around (x, y), which gives 3.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		// center may shift the image after scaling, so the point stays fixed only when no edge
		// correction is needed.
		center();
		onScaleChanged(getScale());
	}

	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view pixels on
		// the fitted image.
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	private void fitToView() {
		baseMatrix.reset();
		Bitmap bitmap = image.getBitmap();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// Before the first layout the size is 0, so baseMatrix stays the identity and onLayout
		// fits the image later.
		if (viewWidth > 0 && viewHeight > 0) {
			// Example: a 2000x1000 bitmap in a 1000x1000 view gives scale min(0.5, 1) = 0.5, drawn
			// at 1000x500 and moved down 250 to centre it.
			float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2F,
					(viewHeight - bitmap.getHeight() * scale) / 2F);
		}
		center();
	}

	/**
	 * An image smaller than the view is centred in it; a larger one is moved so that it leaves no
	 * gap at the view's edges.
	 */
	private void center() {
		// Before an image is set there is nothing to place.
		if (image == null) {
			return;
		}
		Bitmap bitmap = image.getBitmap();
		// Corrects suppMatrix using the full display mapping, then builds the mapping again
		// because the correction changed it.
		keepInView(getImageViewMatrix(), suppMatrix, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Moves target so that a bitmap drawn through mapping is centred in a view larger than it, or
	 * leaves no gap at the edges of a view smaller than it.
	 */
	static void keepInView(Matrix mapping, Matrix target, float bitmapWidth, float bitmapHeight,
			float viewWidth, float viewHeight) {
		RectF rect = new RectF(0, 0, bitmapWidth, bitmapHeight);
		// rect now holds the bitmap's bounds on screen.
		mapping.mapRect(rect);

		float dx = 0F;
		if (rect.width() <= viewWidth) {
			// Example: a 600-wide image at left 100 in a 1000-wide view gets dx = 200 - 100 = 100,
			// so it ends at left 200.
			dx = (viewWidth - rect.width()) / 2F - rect.left;
		} else if (rect.left > 0) {
			// Wider than the view with a gap on the left: slide it left so its left edge meets the
			// view's.
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		float dy = 0F;
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2F - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		// Only a translation is added, so the scale never changes here.
		target.postTranslate(dx, dy);
	}

	/**
	 * A photo may zoom to four times its size against the screen's, and any photo to at least 3.
	 */
	private float computeMaxZoom() {
		Bitmap bitmap = image.getBitmap();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: a 4000x3000 bitmap on a 1000x2000 screen gives max(4, 1.5) = 4 and so a maxZoom
		// of 16; a small bitmap gets the floor of 3.
		float ratio = Math.max(bitmap.getWidth() / (float) metrics.widthPixels,
				bitmap.getHeight() / (float) metrics.heightPixels);
		return Math.max(3F, ratio * 4F);
	}
}
