package com.mivorio.dev86290.app231943;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/** Wrapper module for Google Analytics. */
public final class AnalyticsHelper {

	/*start an internal session*/
	static void startSession(final Activity activity, final String activityName){

		/*Google Analytics tracker*/
		if (AnalyticsHelper.enabled){
			com.google.analytics.tracking.android.n.a().a(activity);
		}

		/*internal tracker*/
		if (AnalyticsHelper.internalEnabled){
			AnalyticsTracker.getInstance().trackScreen(activityName);

		}

		/*legacy tracker*/
		if (AnalyticsHelper.legacyEnabled){
			final NoOpTracker analyticsTracker = NoOpHolder.instance;
		}
	}

	/*end an internal session here*/
	static void stopSession(final Activity activity){

		/*Google Analytics tracker*/
		if (AnalyticsHelper.enabled){
			com.google.analytics.tracking.android.n.a().b(activity);
		}

		/*internal tracker*/
		if (AnalyticsHelper.internalEnabled){
			AnalyticsTracker.getInstance().trackEmptyEvent();
		}

		/*legacy tracker*/
		if (AnalyticsHelper.legacyEnabled){
			final NoOpTracker analyticsTracker = NoOpHolder.instance;
		}

	}

	/*track a single page view*/
	static void trackScreen(final String activityName){

		/*Google Analytics tracker*/
		if (AnalyticsHelper.enabled){
			com.google.analytics.tracking.android.n.a();
			com.google.analytics.tracking.android.n.b().c(activityName);
		}
	}

	/*stick an event in the tracker*/
	static void trackEvent(final String category, final String action, final String label){

		/*Google Analytics tracker*/
		if (AnalyticsHelper.enabled){
			com.google.analytics.tracking.android.n.a();
			com.google.analytics.tracking.android.n.b().a(category, action, label, null);
		}
	}

	/*stick an event in every tracker*/
	static void trackEventAll(final String category, final String action, final String label){

		/*Google Analytics tracker*/
		AnalyticsHelper.trackEvent(category, action, label);

		/*internal tracker*/
		AnalyticsHelper.trackInternalEvent(category, action, label);

		/*legacy tracker*/
		if(AnalyticsHelper.legacyEnabled){
			final NoOpTracker analyticsTracker = NoOpHolder.instance;
		}

	}

	/*stick an event in the internal tracker*/
	static void trackInternalEvent(final String category, final String action, final String label){
		// A null label is replaced by the package name inside AnalyticsTracker.trackEvent.
		if(AnalyticsHelper.internalEnabled){
			AnalyticsTracker.getInstance().trackEvent(category, action, label, null);
		}
	}

	/*check and see if this app has analytics enabled*/
	static boolean isAnalyticsEnabled(final Context context){
		//check the enable_analytics preference for a boolean value.
		boolean analyticsEnabled = false;
		// A null context gives false, but a missing preference gives true, so analytics stays on
		// until the user opts out.
		if (context != null){
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs != null){
				analyticsEnabled = prefs.getBoolean("enable_analytics", true);
			}
		}
		return analyticsEnabled;
	}

	/*set analytics on or off from here*/
	static void setAnalyticsEnabled(final Context context, final boolean enabled){
		// A null context skips the write. commit() writes synchronously, so a following
		// isAnalyticsEnabled sees the new value.
		if (context != null){
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs != null){
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("enable_analytics", enabled);
				editor.commit();
			}
		}
	}

	/*fire up the trackers*/
	static void initTracker(final Context context){

		/*Google Analytics tracker*/
		if(AnalyticsHelper.enabled){
			// Must run before internal tracking calls, which do nothing while AnalyticsTracker has
			// no tracker instance.
			com.google.analytics.tracking.android.n.a().a(context);
		}

		/*internal tracker*/
		if(AnalyticsHelper.internalEnabled){
			AnalyticsTracker.getInstance().start(context);
		}

		/*legacy tracker*/
		if(AnalyticsHelper.legacyEnabled){
			final NoOpTracker analyticsTracker = NoOpHolder.instance;
		}
	}

	/*add the analytics preferences to the settings from here*/
	static void setupPreferences(final SherlockPreferenceActivity activity){

		// Nothing is added to the settings screen when every tracker is off.
		if(AnalyticsHelper.isAnyEnabled()){
			activity.addPreferencesFromResource(R.xml.analytics_prefs);

			// Looked up by the same key that isAnalyticsEnabled reads. It is null if the loaded
			// resource lacks that key.
			final CheckBoxPreference pref = (CheckBoxPreference) activity.findPreference("enable_analytics");
			if (pref != null){
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				if (prefs != null){
					final PrefsOptOutCallback callback = new PrefsOptOutCallback(prefs, pref);
					// At most one change listener is installed, and the internal tracker takes
					// precedence over the legacy one. With only Google Analytics enabled, the
					// checkbox gets no listener.
					if (AnalyticsHelper.internalEnabled){
						AnalyticsTracker.getInstance().setOptOutListener(callback);
						pref.setOnPreferenceChangeListener(new AnalyticsPrefChangeListener());
					}else if(AnalyticsHelper.legacyEnabled){
						final NoOpTracker analyticsTracker = NoOpHolder.instance;
						pref.setOnPreferenceChangeListener(new LegacyAnalyticsPrefListener());
					}
				}
			}
		}
	}

	/** Check to see if ANY tracker is enabled/active.<br /><br />	If <b>all</b> trackers are false, we're not tracking ANY data/events. */
	static boolean isAnyEnabled(){
		return enabled || internalEnabled || legacyEnabled;
	}

	/** Track an AdMob click event. */
	static void trackAdMobClick(){
		// The label is null, so the internal tracker substitutes the package name.
		AnalyticsHelper.trackEventAll("AdMob", "Clicked", null);
	}

	/** Track an AdMob received event. */
	static void trackAdMobReceived(){
		AnalyticsHelper.trackEventAll("AdMob", "Received", null);
	}

	/** Track an AdMob failed event. */
	static void trackAdMobFailed(){
		AnalyticsHelper.trackEventAll("AdMob", "Failed (Nothing Received)", null);
	}

	//boolean - enabled - track using Google Analytics
	private static boolean enabled = true; 

	//boolean - internalEnabled - track using the internal tracker
	private static boolean internalEnabled = false; 

	//boolean - legacyEnabled - track using the legacy tracker
	private static boolean legacyEnabled = false;

}
