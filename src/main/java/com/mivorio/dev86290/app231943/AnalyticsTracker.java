/*
 * Singleton, reached through TrackerHolder, that wraps the Google Analytics tracker for the
 * internal tracking path. start() must run with a non-null context before anything is sent. Until
 * then trackerInstance is null, and trackScreen and trackEvent do nothing.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;

public final class AnalyticsTracker {
	private com.google.analytics.tracking.android.ap tracker;
	private com.google.analytics.tracking.android.bn trackerInstance;
	private static boolean initialized = false;
	Context appContext;
	
	public static AnalyticsTracker getInstance(){
		return TrackerHolder.instance;
	}
	
	AnalyticsTracker(){}
	
	public final void start(final Context context){
		//careful, appContext is refreshed every time start is called
		final boolean firstLaunch = appContext == null;
		if(context != null){
			appContext = context.getApplicationContext();
			tracker = com.google.analytics.tracking.android.ap.a(context);
			trackerInstance = tracker.a("UA-00000000-0");
			trackerInstance.a(true);
			trackerInstance.b("3.2.9");
			initialized = true;
		}
		
		if(firstLaunch){
			if(trackerInstance != null){
				setOptOutListener(new TrackerOptOutListener(this));
				com.google.analytics.tracking.android.v.a().a(300);
				Thread.setDefaultUncaughtExceptionHandler(new com.google.analytics.tracking.android.s(trackerInstance, com.google.analytics.tracking.android.v.a(), Thread.getDefaultUncaughtExceptionHandler(), appContext));
			}
		}
	}
	
	public final void setOptOutListener(final com.google.analytics.tracking.android.as callback){
		if(tracker != null){
			tracker.a(callback);
		}
	}
	
	public final void trackScreen(final String activityName){
		if (trackerInstance != null && initialized){
			trackerInstance.c(activityName);
		}
	}
	
	public final void trackEvent(final String category, final String action, final String label, final Long value){
		if (trackerInstance != null && initialized){
			// A null label is replaced by the app's package name, so every event carries a label.
			final String eventLabel = label != null ? label : "com.mivorio.dev86290.app231943";
			trackerInstance.a(category, action, eventLabel, value);
		}
	}
	
	public final void setOptOut(final boolean optOut){
		if(tracker != null){
			tracker.b(optOut);
		}
	}
	
	// Sends an empty event.
	public final void trackEmptyEvent(){
		trackEvent("", "", "", 0L);
	}
	
}
