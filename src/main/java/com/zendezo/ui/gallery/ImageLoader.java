/*
 * Decodes images for LoadRequests on one background thread, answering from ImageCache when it can.
 * load runs on the caller's thread: a bitmap cached under the file path, or under the thumbnail
 * path plus _thumb, goes to the callback at once; otherwise the request is queued. run waits on
 * the queue, and processRequest tries the full file with Fit, then the thumbnail with Fill,
 * caching whichever works under the keys load checks. The thread must be started, and quit ends
 * its loop.
 */
package com.zendezo.ui.gallery;

import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;

import com.zendezo.mgr.cache.ImageCache;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.BitmapUtils.ScaleMode;
import com.zendezo.ui.widget.BitmapImageView;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageLoader extends Thread {
	private BlockingQueue<LoadRequest> queue = new LinkedBlockingQueue<LoadRequest>();
	private boolean running = true;

	private int priority = Process.THREAD_PRIORITY_BACKGROUND;

	private void processRequest(LoadRequest request) {
		// Requests with no callback or a non-positive width or height are dropped without any
		// callback.
		if (request != null && request.callback != null && request.width > 0 && request.height > 0) {
			if (TextUtils.isEmpty(request.filePath) && TextUtils.isEmpty(request.thumbPath)) {
				request.callback.onFailed(request);
			} else {
				// 尝试加载原图
				if (!TextUtils.isEmpty(request.filePath)) {
					Bitmap bmp = BitmapUtils.loadScaled(new File(request.filePath), request.width, request.height, ScaleMode.Fit);
					if (bmp != null && !bmp.isRecycled()) {
						// This callback runs on the loader thread, before the bitmap is cached.
						request.callback.onLoaded(request, bmp);
						ImageCache.put(request.filePath, bmp);
						return;
					}
				}
				// 尝试加载缩略图
				if (!TextUtils.isEmpty(request.thumbPath)) {
					Bitmap bmp = BitmapUtils.loadScaled(new File(request.thumbPath), request.width, request.height, ScaleMode.Fill);
					if (bmp != null && !bmp.isRecycled()) {
						request.callback.onLoaded(request, bmp);
						ImageCache.put(request.thumbPath + "_thumb", bmp);
						return;
					}
				}
				//失败回调
				request.callback.onFailed(request);
			}
		}
	}

	/**
	 * Drops pending requests and wakes the waiting loop, which then sees running is false and
	 * exits.
	 */
	public void quit() {
		running = false;
		if (queue != null) {
			queue.clear();
			synchronized (queue) {
				queue.notify();
			}
		}
	}

	public void load(LoadRequest request) {
		if (request != null && queue != null) {
			// A cache hit calls the callback at once on the caller's thread.
			Bitmap bmp = ImageCache.get(request.filePath);
			if (bmp != null && !bmp.isRecycled()) {
				request.callback.onLoaded(request, bmp);
			} else {
				if (request.thumbPath != null) {
					bmp = ImageCache.get(request.thumbPath + "_thumb");
					if (bmp != null && !bmp.isRecycled()) {
						request.callback.onLoaded(request, bmp);
						return;
					}
				}
				synchronized (queue) {
					try {
						queue.put(request);
						queue.notifyAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setName(getClass().getSimpleName());
		Process.setThreadPriority(priority);
		while (running) {
			try {
				if (queue == null) {
					quit();
					break;
				}
				LoadRequest request = null;
				synchronized (queue) {
					while (running && queue.isEmpty()) {
						// An empty queue holds this thread here until a request or quit() arrives.
						queue.wait();
					}
					request = queue.poll();
				}
				// A null poll means quit woke the wait with an empty queue; calling quit again
				// makes sure the loop ends.
				if (request == null) {
					quit();
					continue;
				}
				processRequest(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class LoadRequest {
		public String filePath, thumbPath; // 图片的文件路径,如果为空或者文件不存在，则使用缩略图路径加载
		public int width, height; // 目标图片所显示的宽度和高度
		public BitmapImageView target; // 所显示的控件
		public ResultCallback callback; //解码后的回调

		/**
		 * onLoaded runs on the thread calling load for a cache hit, and on the loader thread
		 * otherwise; onFailed runs only on the loader thread.
		 */
		public static interface ResultCallback {
			public void onLoaded(LoadRequest request, Bitmap bmp);

			public void onFailed(LoadRequest request);
		}
	}
}
