/*
 * Animation listener whose one action is to set the panel GONE when the animation ends.
 */
package com.mivorio.dev86290.app231943;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a SlidingPanel once its closing slide and fade have run.
 */
final class PanelAnimationListener implements Animation.AnimationListener {
	private final SlidingPanel panel;

	PanelAnimationListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the hidden panel no longer takes up layout space.
		panel.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
