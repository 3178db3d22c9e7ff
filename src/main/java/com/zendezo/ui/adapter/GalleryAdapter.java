/*
 * Feeds a Gallery with full-size image views, one per source URL, pairing each image URL with the
 * thumbnail URL at the same index. Each item can cache a scaled bitmap filled in by
 * GalleryImageLoadListener. getView shows that cached bitmap when it is present and not recycled;
 * otherwise it starts loading both URLs. Screen width and height minus the status bar are measured
 * once in the constructor and serve as scaling bounds for the listener. After recycleBitmaps frees
 * the cache, views load their images again.
 */
package com.zendezo.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.NetworkImageView;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	ArrayList<GalleryImageItem> items = new ArrayList<GalleryImageItem>();
	private Context context;
	int screenWidth;
	int screenHeight;
	
	public GalleryAdapter(Context context, ArrayList<String> srcImageUrls, ArrayList<String> srcThumbUrls) {
		this.context = context;
		// srcThumbUrls is read at the same index, so it must hold at least as many entries as
		// srcImageUrls.
		if (srcImageUrls != null) {
				for (int i = 0; i < srcImageUrls.size(); i++) {
					GalleryImageItem item = new GalleryImageItem();
					item.url = srcImageUrls.get(i);
					item.thumbUrl = srcThumbUrls.get(i);
					items.add(item);
				}
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)this.context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		
		screenWidth = dm.widthPixels;
		// Usable height leaves out the status bar; e.g. 1920 px with a 144 px bar gives 1776.
		screenHeight = dm.heightPixels - DeviceInfo.getStatusBarHeight(this.context);
	}
	
	class GalleryImageItem {
		String url;
		String thumbUrl;
		/**
		 * Scaled bitmap cached by GalleryImageLoadListener; null until that load completes or
		 * after recycleBitmaps.
		 */
		Bitmap bitmap;
	}
	
	public void recycleBitmaps() {
		for (GalleryImageItem item : items) {
			if (item.bitmap != null && !item.bitmap.isRecycled()) {
				item.bitmap.recycle();
			}
			// Nulled even when already recycled, so getView falls back to loading rather than
			// showing a freed bitmap.
			item.bitmap = null;
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is ignored, so each load listener owns
		// its own view.
		NetworkImageView imageView = new NetworkImageView(context);
		Gallery.LayoutParams imageParam = new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(imageParam);
		
		if (items.get(position).bitmap != null && !items.get(position).bitmap.isRecycled()) {
			imageView.setImageBitmap(items.get(position).bitmap);
			// 已经缓存bitmap的，不需要重新计算
			imageView.setState(2);
		} else {
			// The full URL is shown directly, while the thumbnail load goes through the listener,
			// which caches and shows its scaled result.
			ImageLoaderUtils.displayImage(items.get(position).url, imageView);
			ImageLoaderUtils.loadImage(items.get(position).thumbUrl, new GalleryImageLoadListener(this, imageView, position));
		}
		
		return imageView;
	}

}
