package com.zendezo.ui.widget;

import android.graphics.Bitmap;

/**
 * This is a Runnable that will update the view's bitmap.
 */
class SetBitmapRunnable implements Runnable {
	final CropImageView view;
	final Bitmap bitmap;

	SetBitmapRunnable(CropImageView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Holds the bitmap until this runs, so it can be applied after being posted.
		view.setBitmap(bitmap);
	}

}
