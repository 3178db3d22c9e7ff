/*
 * Runnable posted back to the main thread once a thumbnail is ready. It sends the task's page to
 * WeChat and replaces a null title or description with an empty string.
 */
package com.zendezo.util;

import android.graphics.Bitmap;

class ShareRunnable implements Runnable {
	final ThumbnailShareTask task;
	final Bitmap thumbnail;
	ShareRunnable(ThumbnailShareTask task, Bitmap thumbnail){
		this.task = task;
		this.thumbnail = thumbnail;
	}

	@Override
	public void run() {
		final String description = task.description, title = task.title;
		ShareUtil.shareToWeChat(task.shareType, task.activity, title == null ? "" :title, description == null ? "" : description, task.webpageUrl, thumbnail);			
		
	}
}
