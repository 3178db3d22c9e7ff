package com.zendezo.mgr.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.zendezo.ui.dialog.BitmapUtils;

/**
 * 图片的存储方案
 * 
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {
	public BitmapLruCache(int cacheSize) {
		super(cacheSize);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		// A removed or replaced bitmap is recycled, unless it is put again itself; an evicted one
		// may still be shown, so it is left to the garbage collector.
		if (!evicted && oldValue != newValue) {
			oldValue.recycle();
		}
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Entries are weighed in bytes, matching the byte-based capacity given to the constructor.
		return BitmapUtils.getBitmapSize(value);
	}

}
