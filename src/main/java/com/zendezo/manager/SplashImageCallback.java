/*
 * Receives the outcome of the splash image download started by SplashManager. It logs each event
 * and sets splashData.enabled to true when the image is saved and false when saving fails. The
 * finish and progress hooks do nothing.
 */
package com.zendezo.manager;

import com.zendezo.log.Logger;
import com.zendezo.net.TaskCallback;
import com.zendezo.net.TaskResult;

class SplashImageCallback implements TaskCallback {

	final SplashManager manager;
	
	SplashImageCallback(SplashManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(TaskResult result) {
		Logger.info(manager.logTag, "图片保存成功");
		// splashData may have been replaced or cleared since the download began, so it is checked
		// again before use.
		if(manager.splashData != null) {
			manager.splashData.enabled = true;
		}
	}

	@Override
	public void onProgress(Void... values) {
	}

	@Override
	public void onStart() {
		Logger.info(manager.logTag, "开始下载");
	}

	@Override
	public void onFailure(TaskResult result) {
		// The failure log reports the task's errorCode.
		Logger.info(manager.logTag, "图片保存失败，result.state=" + result.errorCode);
		if(manager.splashData != null) {
			manager.splashData.enabled = false;
		}
	}
}
