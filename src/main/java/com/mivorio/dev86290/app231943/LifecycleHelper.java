/*
 * Static lifecycle hooks called by the screens. The onActivity methods forward to attach, start,
 * resume, suspend, pause, stop and onBackPressed. Work added to a short-named method therefore
 * reaches both screens.
 */
package com.mivorio.dev86290.app231943;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The screens' lifecycle hook: each screen calls it at the same points of its lifecycle. The list
 * screen uses the short names and the episode screen the onActivity names, which hand on to them.
 * Nothing in the app is attached to these points, so they have no work to do.
 */
final class LifecycleHelper {

	/** After the content view is set; root is the screen's content layout. */
	static void attach(Activity activity, LinearLayout root) {
	}

	static void start() {
	}

	static void resume(Activity activity) {
	}

	/** First of the two pause hooks. */
	static void suspend() {
	}

	/** Second of the two pause hooks. */
	static void pause() {
	}

	static void stop() {
	}

	static void onBackPressed(Activity activity) {
	}

	static void onActivityCreated(Activity activity) {
		// No layout is passed on this path, so attach must accept a null root.
		attach(activity, null);
	}

	static void onActivityStarted() {
		start();
	}

	static void onActivityResumed(Activity activity) {
		resume(activity);
	}

	static void onActivityPaused() {
		// onActivityPaused maps to suspend and onPauseFinished to pause, keeping the order of the
		// two pause steps.
		suspend();
	}

	static void onPauseFinished() {
		pause();
	}

	static void onActivityStopped() {
		stop();
	}

	static void onActivityBackPressed(Activity activity) {
		onBackPressed(activity);
	}
}
