/*
 * Animates a pan of a CropImageView toward a total offset (targetX, targetY) over duration
 * milliseconds, using the view's easeOutCubic. Each run applies only the change since the previous
 * frame, then reposts itself until the elapsed time reaches duration.
 */
package com.zendezo.ui.widget;

class ScrollRunnable implements Runnable {
	final CropImageView view;

	final float duration;
	final long startTime;
	final float targetX;
	final float targetY;

	/**
	 * Holds the cumulative offset already applied. It starts at zero, so the first frame
	 * translates by the full eased value.
	 */
	float lastX;
	float lastY;

	ScrollRunnable(CropImageView view, float duration, long startTime,
			float targetX, float targetY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.targetX = targetX;
		this.targetY = targetY;
		this.lastX = 0;
		this.lastY = 0;
	}

	@Override
	public void run() {

		long now = System.currentTimeMillis();
		// The clamp makes the last frame use exactly duration, so reposting stops.
		final float currentMs = Math.min(duration, now - startTime);
		final float x = view.easeOutCubic(currentMs, 0, targetX, duration);
		final float y = view.easeOutCubic(currentMs, 0, targetY, duration);

		view.translateBy(x - lastX, y - lastY);
		view.centerImage(true, true, false);

		lastX = x;
		lastY = y;

		if (currentMs < duration) {
			view.post(this);
		}
	}
}
