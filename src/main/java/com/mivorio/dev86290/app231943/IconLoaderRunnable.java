package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoaderRunnable implements Runnable {
	final IconLoader loader;
	
	IconLoaderRunnable(final IconLoader loader){
		this.loader = loader;
	}
	
	@Override
	public final void run(){
		// Drains the queue until it is empty. Each request is removed before it is handled, so a
		// failing one is not retried.
		synchronized (this) {
			while (loader.requests.size() > 0) {
				final IconRequest request = (IconRequest) loader.requests.remove(0);
				if (request != null) {
					// Cached icons are delivered without touching the TypedArray.
					if (loader.iconCache.hasIcon(request.index)
							&& loader.iconCache.getIcon(request.index) != null) {
						/* post a runnable back to the ui thread with the cached drawable */
						loader.handler.post(new DrawableDeliverRunnable(this, request));
						continue;
					}
					Context context = null;
					if (loader.contextRef != null){
						context = (Context) loader.contextRef.get();
					}
					TypedArray icons = null;
					if (loader.iconsRef != null){
						icons = (TypedArray) loader.iconsRef.get();
					}
					// The array is held weakly and may have been collected, so it is obtained
					// again from the context's resources.
					if (icons == null){
						/* the typed array was released, load it again */
						if (context != null){
							loader.reloadIcons(context.getResources());
							if (loader.iconsRef != null){
								icons = (TypedArray) loader.iconsRef.get();
							}
						}
					}
					// The index must be at least 0, below 16777215 and within the array. Otherwise
					// the request is dropped with no callback.
					if (context != null && icons != null && request != null && (request.index >= 0 && request.index < 16777215) && request.index < icons.length()) {
						try {
							final Drawable drawable = icons.getDrawable(request.index);
							if (drawable != null){
								loader.iconCache.putIcon(request.index,drawable);
								/* post a runnable back to the ui thread with the uncached drawable */
								loader.handler.post(new IconLoadedRunnable(this,request,drawable));
							}
						} catch (Resources.NotFoundException e) {
							/* not catastrophic, just skip this icon */
							continue;
						}
					}
				}
			}
		}
	}
}
