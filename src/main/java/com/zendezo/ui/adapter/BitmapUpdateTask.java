/*
 * Puts a loaded bitmap into the request's target image view, skipping null or recycled bitmaps;
 * PhotoLoadCallback posts it through the main thread handler so the view is changed on that
 * thread.
 */
package com.zendezo.ui.adapter;

import android.graphics.Bitmap;

import com.zendezo.ui.gallery.ImageLoader.LoadRequest;

class BitmapUpdateTask implements Runnable {
	final PhotoLoadCallback callback;
	final Bitmap bitmap;
	final LoadRequest holder;

	BitmapUpdateTask(PhotoLoadCallback callback, Bitmap bitmap,
			LoadRequest holder) {
		this.callback = callback;
		this.bitmap = bitmap;
		this.holder = holder;
	}

	@Override
	public void run() {
		if (bitmap != null && !bitmap.isRecycled()) {
			holder.target.setImageBitmap(bitmap);
		}
	}
}
