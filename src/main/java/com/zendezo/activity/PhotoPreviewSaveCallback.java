/*
 * Reports on downloading the previewed image to a known path through toasts. On success it
 * broadcasts a media-scanner request for that file so the system indexes it.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.net.Uri;

import com.zendezo.net.TaskCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import java.io.File;

class PhotoPreviewSaveCallback implements TaskCallback {
	final PhotoPreviewActivity activity;
	final String path;
	PhotoPreviewSaveCallback(PhotoPreviewActivity activity,String path){
		this.activity=activity;
		this.path=path;
	}
	@Override
	public void onStart() {
		ToastUtils.getInstance().showToast("开始下载");
	}

	/**
	 * Progress and finish events produce no feedback.
	 */
	@Override
	public void onProgress(Void... values) {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(TaskResult result) {
		ToastUtils.getInstance().showToast("图片保存成功");
		Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(path));
		it.setData(uri);
		activity.sendBroadcast(it);
	}

	@Override
	public void onFailure(TaskResult result) {
		// The failure toast includes the result's errorCode.
		ToastUtils.getInstance().showToast("图片保存失败，result.state="+result.errorCode);
	}
	
}
