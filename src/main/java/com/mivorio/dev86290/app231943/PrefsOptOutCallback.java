/*
 * Copies an opt-out report into both the stored enable_analytics flag and the checkbox, so the
 * saved value and the settings screen agree.
 */
package com.mivorio.dev86290.app231943;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;

final class PrefsOptOutCallback implements com.google.analytics.tracking.android.as {
	final SharedPreferences preferences;
	final CheckBoxPreference preference;

	PrefsOptOutCallback(final SharedPreferences preferences, final CheckBoxPreference preference){
		this.preferences = preferences;
		this.preference = preference;
	}
	
	/* Callback provides optOut instead of optIn. */
	@Override public final void a(final boolean optOut){
		// The flag is inverted: opting out stores false and unchecks the box.
		final boolean enabled = !optOut;
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("enable_analytics", enabled);
		editor.commit();
		this.preference.setChecked(enabled);
	}
}
