/*
 * Receives ImageLoader results for grid cells and posts a BitmapUpdateTask to the main thread only
 * when the target view's tag still equals the request's thumbPath. This keeps a cell reused for
 * another photo from getting a stale bitmap. Mismatches are logged under the adapter's tag, and
 * failures are ignored.
 */
package com.zendezo.ui.adapter;

import android.graphics.Bitmap;

import com.zendezo.log.MainThreadHandler;
import com.zendezo.log.Logger;
import com.zendezo.ui.gallery.ImageLoader.LoadRequest;
import com.zendezo.ui.gallery.ImageLoader.LoadRequest.ResultCallback;

class PhotoLoadCallback implements ResultCallback {

	final PhotoGridAdapter adapter;
	
	PhotoLoadCallback(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoaded(LoadRequest holder, Bitmap bitmap) {
		if (holder != null && holder.target != null) {
			if (holder.target.getTag() != null
					&& ((String) holder.target.getTag())
							.equals(holder.thumbPath)) {
				MainThreadHandler.getMainHandler().post(
						new BitmapUpdateTask(this, bitmap, holder));
			} else {
				Logger.d(adapter.tag, "callback, bmp not match");
			}
		}
	}

	@Override
	public void onFailed(LoadRequest holder) {
	}
}
