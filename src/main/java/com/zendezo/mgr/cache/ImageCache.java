/*
 * Keeps decoded bitmaps in two LRU caches, one for small and one for large images. Each cache is
 * capped at the lesser of an eighth of the heap limit and 8 * 1024 * 1024. put routes each bitmap
 * by its size, and get checks the small cache before the large one.
 */
package com.zendezo.mgr.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zendezo.ui.dialog.BitmapUtils;

/**
 * 图片缓存类
 * */
public class ImageCache {
  /**缓存容量上限*/
	public static final int memCacheSize = (int) Math.min(
			Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
	public static final int bigCacheSize = (int) Math.min(
			Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
	//小图片缓存
	private static BitmapLruCache memCache = new BitmapLruCache(memCacheSize);
	//大图片缓存
	private static BitmapLruCache bigCache = new BitmapLruCache(bigCacheSize);

//缓存图片存取操作
	public static Bitmap get(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Bitmap bitmap = memCache.get(key);
		if (bitmap == null) {
			bitmap = bigCache.get(key);
		}
		return bitmap;
	}

	public static Bitmap put(String key, Bitmap bitmap) {
		Bitmap replaced = null;
		// The threshold is 307,200 (3 * 100 * 1024) in getBitmapSize units, and the value that was
		// under this key before is returned.
		if (BitmapUtils.getBitmapSize(bitmap) > 3 * 100 * 1024) {
			replaced = bigCache.put(key, bitmap);
		} else {
			replaced = memCache.put(key, bitmap);
		}
		return replaced;
	}
}
