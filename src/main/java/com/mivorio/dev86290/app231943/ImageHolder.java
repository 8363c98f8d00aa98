/*
 * Wrapper that gives an ImageViewTouchBase its bitmap; the reference is fixed when the holder is
 * built.
 */
package com.mivorio.dev86290.app231943;

import android.graphics.Bitmap;

/**
 * The bitmap an ImageViewTouchBase shows.
 */
public final class ImageHolder {
	private final Bitmap bitmap;

	public ImageHolder(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
}
