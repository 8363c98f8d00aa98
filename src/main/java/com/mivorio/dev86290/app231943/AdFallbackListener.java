/*
 * Connects an ad view's callbacks to analytics and to a FallbackCallback. The no-argument a()
 * records a received ad and resets the fallback chain. a(error) hides the ad layout and passes the
 * root view to the callback so it can load the next fallback. b() records a click. The view and
 * the callback are held only weakly, so either may be gone by the time a callback runs.
 */
package com.mivorio.dev86290.app231943;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.ads.c_2;

import java.lang.ref.WeakReference;

public final class AdFallbackListener implements View.OnClickListener, c_2 {
	final WeakReference viewRef;
	final WeakReference listenerRef;
	final int index;
	final int viewId;
	
	public AdFallbackListener(final View view, final int viewId, final FallbackCallback listener){
		viewRef = new WeakReference(view);
		index = 0;
		this.viewId = viewId;
		listenerRef = new WeakReference(listener);
	}
	
	@Override
	public final void a(){
		AnalyticsHelper.trackAdMobReceived();
		final FallbackCallback listener = (FallbackCallback) listenerRef.get();
		if (listener != null){
			listener.resetIndex();
		}
	}
	
	@Override
	public final void a(final com.google.ads.e error){
		View layout = null;
		FallbackCallback listener = null;
		
		if (viewRef != null){
			// If the view was collected, nothing is hidden and no fallback is loaded, but the
			// failure is still tracked below.
			final View view = (View) viewRef.get();
			if (view != null){
				layout = view.findViewById(viewId);
				if (layout != null){
					layout.setVisibility(View.GONE);
				}
				listener = (FallbackCallback) listenerRef.get();
				if (listener != null){
					listener.loadNextFallback(view);
				}
			}
		}
		AnalyticsHelper.trackAdMobFailed();
	}
	
	@Override
	public final void b(){
		AnalyticsHelper.trackAdMobClick();
	}
	
	@Override
	public final void onClick(View view){
		final Context context = view.getContext();
		if (context != null){
			try {
				UrlLauncher.openUrl(context, "http://www.appmaker.example");
			}
			catch(ActivityNotFoundException e){
				Toast.makeText(context, "Error loading URL", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
