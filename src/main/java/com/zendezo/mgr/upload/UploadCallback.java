/*
 * Receives the result of one item's upload and moves its worker's queue on. Success marks the item
 * done and starts the next item, while failure either moves the item to the tail or aborts.
 */
package com.zendezo.mgr.upload;

import android.text.TextUtils;

import com.zendezo.log.Logger;
import com.upyun.block.api.UpYunHelper;

import java.util.ArrayList;

import org.json.JSONObject;

class UploadCallback implements UpYunHelper.OnUpYunListener {
	final UploadManager manager;
	final UploadItem item;
	final ArrayList queue;

	UploadCallback(UploadManager manager, UploadItem item, ArrayList queue) {
		this.manager = manager;
		this.item = item;
		this.queue = queue;
	}

	private void handleFailure() {
		// Each item gets two retries. A first failure sets status 4 and a second sets 5, and both
		// move the item to the tail. A third failure, or a failure at status 2, sets 2 and aborts.
		if (item.status == 4) {
			item.status = 5;

			queue.remove(0);
			queue.add(item);
			manager.uploadNext(queue);
		} else if (item.status != 5 && item.status != 2) {
			item.status = 4;

			queue.remove(0);
			queue.add(item);
			manager.uploadNext(queue);
		} else {
			item.status = 2;

			manager.postAbort();
		}
	}

	@Override
	public void onFailed(String err, String msg) {
		Logger.info(manager.tag, "upload onFailed," + msg);
		handleFailure();
	}

	@Override
	public void onSuccess(String result) {
		Logger.info(manager.tag, "upload onSuccess," + result);
		try {
			JSONObject json = new JSONObject(result);
			String size = json.optString("file_size");
			// A reply without file_size counts as a failure, while a reply that is not JSON skips
			// this check and counts as success.
			if (TextUtils.isEmpty(size)) {
				handleFailure();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		item.status = 3;
		// After the last item the listener gets onAllDone and the queue stops; otherwise progress
		// is reported and the head is removed before the next upload.
		if (manager.isAllDone()) {
			if (manager.listener != null) {
				manager.listener.onAllDone();
			}
		} else {
			if (manager.listener != null) {
				if (manager.items != null) {
					manager.listener.onProgress(manager.successCount,
							manager.items.size());
				}
			}

			queue.remove(0);
			manager.uploadNext(queue);
		}
	}

	@Override
	public void onUploading(String path, long current, long total) {
	}
}
