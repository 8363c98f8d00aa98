/*
 * Cache of icon drawables keyed by integer index, used by the icon loader.
 */
package com.mivorio.dev86290.app231943;

import android.graphics.drawable.Drawable;

public interface IconCache {
	public boolean hasIcon(final int id);
	public Drawable getIcon(final int id);
	public void putIcon(final int id, final Drawable drawable);
}
