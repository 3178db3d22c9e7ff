/*
 * Uploads a list of photos. configure sets the list, the listener, the size limits and the
 * directory, and then start2 splits the list across up to three threads by stride. Each worker's
 * queue is handled one item at a time: the photo is scaled, saved as JPEG and sent to UpYun, and
 * the upload callback continues the same queue. The shared state field holds 1 while running, -1
 * after an abort, and 2 after each completeness check.
 */
package com.zendezo.mgr.upload;

import android.graphics.Bitmap;

import com.zendezo.BaseApplication;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.log.StoragePaths;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.Md5Util;
import com.upyun.block.api.UpYunHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片上传管理器
 * 
 * 
 */
public class UploadManager {
	String tag = getClass().getSimpleName();
	// 最大上传线程数
	private final int maxThreads = 3;

	// 最大图片尺寸
	private int maxWidth = 1136;
	private int maxHeight = 1136;

	private String uploadDir = StoragePaths.zendezoDir + "/topic";
	ArrayList<UploadItem> items;
	UploadListener listener;
	int successCount = 0;
	int state = 0;

	public interface UploadListener {
		void onProgress(int progress, int total);
		void onAllDone();
		void onError();
	}

	/**
	 * 是否所有图片上传成功
	 * 
	 * @return
	 */
	final boolean isAllDone() {
		if (items == null || items.size() <= 0) {
			return false;
		}
		// After an abort, no later success reports completion.
		if (state == -1) {
			return false;
		}
		// 统计期间state用作成功计数，结束后置为2
		state = 0;
		boolean isDone = true;
		for (UploadItem item : items) {
			if (item.status != 3) {
				isDone = false;
			} else {
				state++;
			}
		}
		// state ends at 2 whatever the count was, replacing the running value 1.
		state = 2;
		return isDone;
	}

	/**
	 * 上传下一张图片
	 * 
	 * @param queue
	 * @return
	 */
	final boolean uploadNext(ArrayList<UploadItem> queue) {
		if (queue == null || queue.size() <= 0) {
			// queue为空，视为成功
			return true;
		}
		final UploadItem item = queue.get(0);

		item.status = 1;
		//按最大尺寸缩放后转储文件
		item.bitmap = BitmapUtils.loadScaled(new File(item.photo.path),
				maxWidth, maxHeight, BitmapUtils.ScaleMode.Fit);
		if (item.bitmap != null) {
			item.height = item.bitmap.getHeight();
			item.width = item.bitmap.getWidth();
		}
		// The list index prefix keeps names apart when two photos share a display name.
		item.savedPath = uploadDir + "/" + items.indexOf(item) + "_" + item.photo.displayName;
		// The image is saved as JPEG at quality 60, and the bitmap is recycled right after, so
		// only the file is used from here on.
		boolean isSaved = BitmapUtils2.saveBitmap(item.bitmap, item.savedPath,
				Bitmap.CompressFormat.JPEG, 60);
		if (item.bitmap != null && !item.bitmap.isRecycled()) {
			item.bitmap.recycle();
			item.bitmap = null;
		}
		// A failed save marks the item 2, marks the batch aborted and reports onError.
		if (!isSaved) {
			item.status = 2;
			postAbort();
			return false;
		}
		// The remote name mixes the photo's path, user id and the current second, so the same photo
		// uploaded again gets a new name.
		item.remoteName = Md5Util.md5(item.photo.path
				+ BaseApplication.getInstance().getId()
				+ System.currentTimeMillis() / 1000);
		UpYunHelper.getInstance().upload(item.savedPath, item.remoteName,
				new UploadCallback(this, item, queue));
		return true;
	}

	/**
	 * 终止上传
	 */
	final void postAbort() {
		// Posted to the main thread so that the listener's onError runs there.
		MainThreadHandler.getMainHandler().post(new AbortRunnable(this));
	}

	/**
	 * 启动线程
	 * 
	 * @param startIndex
	 *            起始索引
	 * @param step
	 *            步长（跳过多少有效的项取下一个）
	 */
	private void startWorker(int startIndex, int step) {
		UploadWorker worker = new UploadWorker(this, startIndex, step);
		Thread thread = new Thread(worker);
		thread.start();
	}

	/**
	 * 开始上传图片，需要先调用{@link #configure}方法进行参数配置
	 */
	public void start2() {
		// An empty or unconfigured list starts nothing and calls no listener.
		if (items == null || items.isEmpty()) {
			return;
		}
		final int total = items.size();
		successCount = 0;
		state = 1;
		// 开启3个线程
		int stepSize = 1;
		int i = 1;
		// Starts min(total, 3) workers at offsets 0, 1 and 2, each stepping by 3; for 5 items the
		// workers take items 0 and 3, 1 and 4, and 2.
		while (i <= maxThreads) {
			if (total >= i) {
				startWorker(stepSize - 1, maxThreads);
			}
			++i;
			++stepSize;
		}
	}

	/**
	 * 上传前资源工作配置
	 * 
	 * @param items
	 *            要上传的图片资源列表
	 */
	public void configure(ArrayList<UploadItem> items,
			UploadListener listener, int maxWidth, int maxHeight,
			String uploadDir) {
		this.items = items;
		this.listener = listener;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.uploadDir = uploadDir;
	}
}
