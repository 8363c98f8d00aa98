/*
 * Holds the shared state for loading icons from the activity_icons typed array off the UI thread:
 * a request queue, a cache, a Handler and a worker thread running IconLoaderRunnable. The runnable
 * empties the queue, serves cached icons or loads them from the typed array, and posts each result
 * through the Handler to the request's callback.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
	/**
	 * The Handler binds to the Looper of the thread that constructs the loader, so results are
	 * delivered on that thread.
	 */
	final Handler handler = new Handler();
	final ArrayList requests;
	final IconLoaderRunnable loaderRunnable = new IconLoaderRunnable(this);
	final IconCache iconCache;
	WeakReference contextRef = null;
	Thread thread = new Thread(loaderRunnable);
	WeakReference iconsRef = null;
	private int iconsResId = 0;
	
	IconLoader(final IconCache iconCache, final Context context){
		this.iconCache = iconCache;
		requests = new ArrayList();
		iconsResId = R.array.activity_icons;
		contextRef = new WeakReference(context);
		final Resources resources = context.getResources();
		if (resources != null){
			iconsRef = new WeakReference(resources.obtainTypedArray(R.array.activity_icons));
		}
	}
	
	public final void recycleIcons(){
		if (iconsRef != null){
			final TypedArray icons = (TypedArray) iconsRef.get();
			if (icons != null){
				icons.recycle();
			}
		}
	}
	
	public final void reloadIcons(final Resources resources){
		recycleIcons();
		if (resources != null){
			iconsRef = new WeakReference(resources.obtainTypedArray(iconsResId));
		}
	}
}
