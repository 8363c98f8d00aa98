/*
 * Attached to an Animation, it waits for onAnimationEnd and then hides the view. The weak
 * reference lets a view released during the animation be collected.
 */
package com.mivorio.dev86290.app231943;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Hides the view (GONE) once its slide-out animation ends. Holds the view weakly, as
 * AnimateRunnable does.
 */
final class ViewHidingAnimationListener implements Animation.AnimationListener {
	private final WeakReference viewRef;

	ViewHidingAnimationListener(final View view){
		viewRef = new WeakReference(view);
	}

	@Override
	public final void onAnimationEnd(final Animation animation){
		final View view = (View) viewRef.get();
		// Null when the view was collected before the animation ended; then there is nothing to
		// hide.
		if (view != null){
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAnimationRepeat(final Animation animation){
	}

	@Override
	public final void onAnimationStart(final Animation animation){
	}
}
