/*
 * Static wrappers around the Universal Image Loader singleton that show or load remote images with
 * memory and disk caching. One shared options object serves the plain calls, while the calls that
 * take a default resource build fresh options copied from it. clearImageCache evicts one address
 * from both caches so its next display downloads it again.
 */
package com.zendezo.ui.dialog;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 网络图片加载，基于 Universal Image Loader（配置在 BaseApplication.onCreate 中初始化）。
 * 图片缓存在内存和磁盘中，clearImageCache 把某个地址的缓存清掉，下次重新下载。
 */
public class ImageLoaderUtils {

	/**
	 * Shared by every method that has no default image; the loader treats these options as
	 * read-only.
	 */
	private static final DisplayImageOptions cachedOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** 缓存的加载选项，加载中、地址为空和加载失败时都显示默认图 */
	private static DisplayImageOptions withDefault(int defaultRes) {
		// A new options object is built on every call, so cachedOptions itself keeps no
		// placeholder images.
		return new DisplayImageOptions.Builder().cloneFrom(cachedOptions)
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).build();
	}

	public static void displayImage(String url, ImageView view) {
		// With no placeholder set, the view shows no default image while loading or after a
		// failure.
		ImageLoader.getInstance().displayImage(url, view, cachedOptions);
	}

	public static void displayImage(String url, ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, cachedOptions, listener);
	}

	public static void displayImageWithResource(String url, ImageView view, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, view, withDefault(defaultRes));
	}

	public static void displayImageWithResourceAndListener(String url, ImageView view, int defaultRes,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, withDefault(defaultRes), listener);
	}

	/** 只加载不显示，结果交给 listener */
	public static void loadImage(String url, ImageLoadingListener listener) {
		// Nothing is displayed; the listener receives the decoded bitmap through its completion
		// callback.
		ImageLoader.getInstance().loadImage(url, cachedOptions, listener);
	}

	/** 同步加载，不能在主线程调用；失败返回 null */
	public static Bitmap getBitmap(String url) {
		// Blocks the calling thread until the image is read from cache or downloaded.
		return ImageLoader.getInstance().loadImageSync(url, cachedOptions);
	}

	/** 清除该地址在内存和磁盘中的缓存 */
	public static void clearImageCache(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		// Memory and disk are cleared separately because the loader keeps them as two independent
		// caches.
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
	}
}
