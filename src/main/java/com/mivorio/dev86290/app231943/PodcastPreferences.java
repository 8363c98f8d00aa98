/*
 * A settings screen built from the podcast_preferences XML, with a static reader that other code
 * uses to get the playback mode without opening the screen.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The podcast's settings: the playback mode that Play uses for an episode not yet downloaded, and
 * the analytics opt-in.
 */
public class PodcastPreferences extends SherlockPreferenceActivity {

	/** Key of the playback mode, stored as a PlaybackMode name. */
	static final String KEY_PLAYBACK_MODE = "playback_mode";

	/**
	 * The chosen playback mode. Until one is chosen it is STREAM, the mode the screens start with.
	 */
	static PlaybackMode getPlaybackMode(Context context) {
		// The stored string goes through valueOf, so it must be a PlaybackMode constant name; an
		// unknown one throws IllegalArgumentException.
		return PlaybackMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PLAYBACK_MODE, PlaybackMode.STREAM.name()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.podcast_preferences);
		AnalyticsHelper.setupPreferences(this);
	}
}
