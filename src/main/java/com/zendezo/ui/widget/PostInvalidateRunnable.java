package com.zendezo.ui.widget;

/**
 * This is a Runnable that will invalidate the CropImageView.
 */
class PostInvalidateRunnable implements Runnable {

	final CropImageView view;

	PostInvalidateRunnable(CropImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// postInvalidate can be called from any thread; the redraw happens later on the UI thread.
		view.postInvalidate();
	}
}
