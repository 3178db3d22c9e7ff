/*
 * Zooms a CropImageView linearly from startScale, adding scaleRate for each elapsed millisecond,
 * around a fixed focus point. It reposts itself each frame until the duration has passed.
 */
package com.zendezo.ui.widget;

class ZoomRunnable implements Runnable {
	final CropImageView view;

	final float duration;
	final long startTime;
	final float startScale;
	final float scaleRate;
	final float focusX;
	final float focusY;

	ZoomRunnable(CropImageView view, float duration, long startTime,
			float startScale, float scaleRate, float focusX, float focusY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleRate = scaleRate;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	@Override
	public void run() {

		long now = System.currentTimeMillis();
		final float currentMs = Math.min(duration, now - startTime);

		final float x = currentMs * scaleRate;
		// An absolute scale, not a step. For example, startScale 1, scaleRate 0.005 and duration
		// 200 end at 2.0.
		final float scale = startScale + x;
		view.scaleAround(scale, focusX, focusY);

		if (currentMs < duration) {
			view.post(this);
		}
	}
}
