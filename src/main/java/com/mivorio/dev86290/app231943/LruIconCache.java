/*
 * IconCache backed by a Picasso LruCache of bitmaps, keyed by the icon id written as a decimal
 * string. Drawables are stored as bitmaps. On each read, the bitmap is wrapped in a new
 * BitmapDrawable using the context's resources.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {
	private final LruCache cache;
	private WeakReference contextRef = null;

	public LruIconCache(final Context context){
		cache = new LruCache(context);
		contextRef = new WeakReference(context);
	}

	@Override
	public final Drawable getIcon(final int id){
		final Bitmap iconBitmap = cache.get(Integer.toString(id));
		Resources resources = null;
		if (contextRef != null){
			final Context context = (Context) contextRef.get();
			if (context != null){
				resources = context.getResources();
			}
		}
		// Returns null when the bitmap is not cached or when the context has been collected.
		return iconBitmap != null && resources != null ? new BitmapDrawable(resources, iconBitmap) : null;
	}

	/**
	 * drawable must be non-null: a null fails the instanceof test and then throws at
	 * getIntrinsicWidth.
	 */
	@Override
	public final void putIcon(final int cacheKey, final Drawable drawable){
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable){
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}else{
			int width = drawable.getIntrinsicWidth();
			// Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
			// rejecting them and gives a 1x1 bitmap.
			if (width <= 0){
				width = 1;
			}
			int height = drawable.getIntrinsicHeight();
			if (height <= 0){
				height = 1;
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		if (bitmap != null){
			cache.set(Integer.toString(cacheKey), bitmap);
		}
	}

	@Override
	public final boolean hasIcon(final int id){
		return cache.get(Integer.toString(id)) != null;
	}
}
