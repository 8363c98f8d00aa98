/*
 * Receives a drawable once an icon load finishes.
 */
package com.mivorio.dev86290.app231943;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void onDrawableLoaded(Drawable result);
}
