/*
 * Receives load events for one gallery position and the view shown there. On completion it scales
 * the bitmap, stores it in the adapter's item at that position, shows it and refreshes the adapter
 * so later getView calls use the cached copy. On failure it clears the cache entry for the URI
 * and, for out-of-memory failures, asks for garbage collection.
 */
package com.zendezo.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.NetworkImageView;

class GalleryImageLoadListener implements ImageLoadingListener {
	GalleryAdapter owner;
	NetworkImageView imageView;
	int position;

	GalleryImageLoadListener(GalleryAdapter associate,
			NetworkImageView imageView, int position) {
		super();
		this.owner = associate;
		this.imageView = imageView;
		this.position = position;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		imageView.setState(1);
	}

	// 可用来缓存圖片
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Bounds are twice the adapter's measured screen; e.g. 1080 by 1776 usable pixels gives
		// 2160 by 3552 for Fit scaling.
		owner.items.get(position).bitmap = BitmapUtils.cropScale(
				loadedImage, owner.screenWidth*2, owner.screenHeight*2, BitmapUtils.ScaleMode.Fit);
		imageView.setImageBitmap(owner.items.get(position).bitmap);
		imageView.setState(2);
		// Triggers a rebind so getView takes the cached-bitmap branch for this position.
		owner.notifyDataSetChanged();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Drops the cache entry for the failed URI so the next attempt fetches it again.
		ImageLoaderUtils.clearImageCache(imageUri);
		switch (failReason.getType()) {
		case OUT_OF_MEMORY:
			System.gc();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
