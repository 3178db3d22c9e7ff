/*
 * Copies the previewed local image to the target path off the main thread, then posts the success
 * notifier to the main handler.
 */
package com.zendezo.activity;

import com.zendezo.log.MainThreadHandler;
import com.zendezo.util.FileUtil;

class PhotoPreviewSaveTask implements Runnable {
	final PhotoPreviewOptionClickListener parent;
	final String path;
	PhotoPreviewSaveTask(PhotoPreviewOptionClickListener parent,
			String path) {
		this.parent = parent;
		this.path = path;
	}

	@Override
	public void run() {
		// A failed copy posts nothing, so the user sees no message.
		if(FileUtil.copyFile(parent.parent.activity.imagePath,path)){
			MainThreadHandler.getMainHandler().post(new PhotoPreviewSaveNotifier(this));
		}
	}
}
