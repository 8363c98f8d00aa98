/*
 * Delivers an already cached icon to a request's callback on the handler's thread. It reads the
 * icon from the loader's cache at run time, and if the cache returns null by then, the callback is
 * not called.
 */
package com.mivorio.dev86290.app231943;

import android.graphics.drawable.Drawable;

final class DrawableDeliverRunnable implements Runnable {
	final IconRequest request;
	final IconLoaderRunnable loaderRunnable;
	
	DrawableDeliverRunnable(final IconLoaderRunnable loaderRunnable, final IconRequest request){
		this.loaderRunnable = loaderRunnable;
		this.request = request;
	}
	
	@Override
	public final void run(){
		if (request.callback != null) {
			final Drawable drawable = loaderRunnable.loader.iconCache.getIcon(request.index);
			if (drawable != null){
				request.callback.onDrawableLoaded(drawable);
			}
		}
	}
}
