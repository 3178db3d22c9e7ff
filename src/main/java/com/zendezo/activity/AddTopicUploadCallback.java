/*
 * Reacts to UploadManager events for AddTopicActivity. Once every upload is done it goes on to
 * publish the topic. A failure closes the loading dialog if it is showing, clears isPublishing and
 * shows a toast. Progress is only logged.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.zendezo.mgr.upload.UploadManager;
import com.zendezo.ui.dialog.ToastUtils;

class AddTopicUploadCallback implements UploadManager.UploadListener {
    final AddTopicActivity activity;

    AddTopicUploadCallback(AddTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllDone() {
        Logger.d(activity.TAG, "uploadManager onSuccess");
        // Publishing runs only from onAllDone, so it never starts while an upload is still
        // pending.
        activity.publishTopic();
    }

    @Override
    public void onProgress(int done, int total) {
        Logger.d(activity.TAG, "uploadManager onProgress:" + done + "," + total);
    }

    @Override
    public void onError() {
        Logger.d(activity.TAG, "uploadManager onFail");
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        // Reset so the activity no longer treats a publish as in progress after the failure.
        activity.isPublishing = false;
        ToastUtils.getInstance().showToast("图像上传失败！");
    }
}
