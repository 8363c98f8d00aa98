/*
 * Writes an opt-out report to the enable_analytics preference through the tracker's context.
 * Nothing is written while that context is null.
 */
package com.mivorio.dev86290.app231943;

final class TrackerOptOutListener implements com.google.analytics.tracking.android.as {
	
	final AnalyticsTracker tracker;
	
	TrackerOptOutListener(final AnalyticsTracker tracker){
		this.tracker = tracker;
	}
	
	@Override
	public final void a(final boolean optOut){
		AnalyticsHelper.setAnalyticsEnabled(tracker.appContext, !optOut);
	}

}
