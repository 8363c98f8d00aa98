/*
 * Animates a zoom by reposting itself on the view about every FRAME_MS (16 ms). Each run measures
 * the time since construction and sets an eased scale about the view's centre. Once durationMs has
 * passed, the last run sets the target scale and stops reposting.
 */
package com.mivorio.dev86290.app231943;

import android.os.SystemClock;

/**
 * One animated zoom of an ImageViewTouchBase around its centre: each frame sets the scale eased
 * out (Easing.easeOutCubic) between the start and target scales, until the duration is over.
 */
final class ZoomRunnable implements Runnable {
	private static final long FRAME_MS = 16;

	private final ImageViewTouchBase view;
	private final float startScale;
	private final float targetScale;
	private final float durationMs;
	private final long startTime;

	ZoomRunnable(ImageViewTouchBase view, float startScale, float targetScale, float durationMs) {
		this.view = view;
		this.startScale = startScale;
		this.targetScale = targetScale;
		this.durationMs = durationMs;
		this.startTime = SystemClock.uptimeMillis();
	}

	@Override
	public final void run() {
		float elapsed = SystemClock.uptimeMillis() - startTime;
		float centerX = view.getWidth() / 2F;
		float centerY = view.getHeight() / 2F;
		if (elapsed < durationMs) {
			view.zoomTo(startScale + Easing.easeOutCubic(elapsed, targetScale - startScale, durationMs), centerX, centerY);
			view.postDelayed(this, FRAME_MS);
		} else {
			// Setting targetScale here, rather than an eased value, makes the zoom end exactly on
			// the target even when a late frame arrives well past durationMs.
			view.zoomTo(targetScale, centerX, centerY);
		}
	}
}
