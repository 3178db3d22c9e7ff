/*
 * Main-thread task that marks the upload aborted (state -1) and calls onError once; repeated posts
 * do nothing.
 */
package com.zendezo.mgr.upload;

/**
 * 上传终止线程
 */
class AbortRunnable implements Runnable {
	final UploadManager manager;

	AbortRunnable(UploadManager task) {
		this.manager = task;
	}

	@Override
	public void run() {
		if (manager.state != -1) {
			manager.state = -1;
			if (manager.listener != null) {
				manager.listener.onError();
			}
		}
	}
}
