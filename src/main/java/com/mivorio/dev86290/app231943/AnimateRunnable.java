/*
 * Starts a stored animation on a view when run. The view is held only weakly, so a waiting
 * runnable does not keep it in memory.
 */
package com.mivorio.dev86290.app231943;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimateRunnable implements Runnable {
	private final Animation animation;
	private final WeakReference viewRef;

	public AnimateRunnable(final View view, final Animation animation){
		viewRef = new WeakReference(view);
		this.animation = animation;
	}

	@Override
	public final void run(){
		final View view = (View) viewRef.get();
		final Animation animation = this.animation;
		// Gone views and collected views are not animated.
		if (view != null && animation != null && view.getVisibility() != View.GONE){
			view.startAnimation(animation);
		}
		return;
	}
}
