/*
 * Posted to the main thread after a successful local copy. It toasts success and asks the media
 * scanner to index the copied file, reaching the activity through the task's listener chain.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.net.Uri;

import com.zendezo.ui.dialog.ToastUtils;

import java.io.File;

class PhotoPreviewSaveNotifier implements Runnable {
	final PhotoPreviewSaveTask task;
	PhotoPreviewSaveNotifier(PhotoPreviewSaveTask task){
		this.task=task;
	}
	@Override
	public void run() {
		ToastUtils.getInstance().showToast("图片保存成功");
		Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(task.path));
		it.setData(uri);
		task.parent.parent.activity.sendBroadcast(it);
	}
}
