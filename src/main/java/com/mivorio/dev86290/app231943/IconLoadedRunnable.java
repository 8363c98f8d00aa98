/*
 * Hands a freshly loaded drawable to the request's callback on the handler's thread. It carries
 * the drawable itself instead of reading the cache again.
 */
package com.mivorio.dev86290.app231943;

import android.graphics.drawable.Drawable;

final class IconLoadedRunnable implements Runnable {
	final IconRequest request;
	final Drawable drawable;
	final IconLoaderRunnable loaderRunnable;

	IconLoadedRunnable(final IconLoaderRunnable loaderRunnable, final IconRequest request, final Drawable drawable){
		this.loaderRunnable = loaderRunnable;
		this.request = request;
		this.drawable = drawable;
	}
	
	@Override
	public final void run(){
		if (request.callback != null){
			request.callback.onDrawableLoaded(drawable);
		}
	}
}
