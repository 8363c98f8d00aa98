/*
 * Handles the analytics checkbox by recording the change and passing the new opt-out state to
 * AnalyticsTracker; newValue must be a non-null Boolean.
 */
package com.mivorio.dev86290.app231943;

import android.preference.Preference;

final class AnalyticsPrefChangeListener implements Preference.OnPreferenceChangeListener {
	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue){
		final boolean optOut = !((Boolean) newValue);
		// The disable event is sent before opting out and the enable event after opting back in,
		// so both are recorded while tracking is still on.
		if (optOut){
			AnalyticsHelper.trackEventAll("Analytics", "Disabled in Prefs", null);
			com.google.analytics.tracking.android.v.a().c();
		}
		final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		tracker.setOptOut(optOut);
		if (!optOut){
			AnalyticsHelper.trackEventAll("Analytics", "Enabled in Prefs", null);
		}
		return true;
	}
}
