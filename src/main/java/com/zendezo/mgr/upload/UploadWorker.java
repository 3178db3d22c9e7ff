/*
 * Runs on its own thread, collecting every step-th item from startIndex into a private queue and
 * starting its first upload; UploadCallback then continues the rest.
 */
package com.zendezo.mgr.upload;

import java.util.ArrayList;

/**
 * 图片上传工作线程<br/>
 * 
 */
class UploadWorker implements Runnable {
	final UploadManager manager;
	final int startIndex;
	final int step;

	UploadWorker(UploadManager manager, int startIndex, int step) {
		this.manager = manager;
		this.startIndex = startIndex;
		this.step = step;
	}

	@Override
	public void run() {
		if (manager.items == null) {
			return;
		}
		int total = manager.items.size();
		ArrayList<UploadItem> queue = new ArrayList<UploadItem>();
		// With startIndex 1 and step 3 over 7 items, the queue holds items 1 and 4.
		for (int i = startIndex; i < total; i += step) {
			UploadItem item = manager.items.get(i);
			queue.add(item);
		}
		manager.uploadNext(queue);
	}
}
