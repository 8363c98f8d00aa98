/*
 * Handles the analytics checkbox on the legacy tracker path and always accepts the change. The
 * disable event is sent before the opt-out call and the enable event after it.
 */
package com.mivorio.dev86290.app231943;

import android.preference.Preference;

final class LegacyAnalyticsPrefListener implements Preference.OnPreferenceChangeListener {

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue){
		final boolean optOut = !((Boolean) newValue);
		if(optOut){
			AnalyticsHelper.trackEventAll("Analytics", "Disabled in Prefs", null);
			com.google.analytics.tracking.android.v.a().c();
		}
		final NoOpTracker tracker = NoOpHolder.instance;
		if (!optOut){
			AnalyticsHelper.trackEventAll("Analytics", "Enabled in Prefs", null);
		}
		return true;
	}

}
