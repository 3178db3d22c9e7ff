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
		// Every evicted, removed or replaced bitmap is recycled, so callers must not keep using a
		// bitmap after it leaves the cache.
		oldValue.recycle();
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Entries are weighed in bytes, matching the byte-based capacity given to the constructor.
		return BitmapUtils.getBitmapSize(value);
	}

}
