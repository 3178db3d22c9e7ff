/*
 * Handles the UpYun upload outcome when the real photo screen runs in user-setting mode. A failure
 * only dismisses the loading dialog and shows a toast, leaving the screen open for another try. A
 * success hands uploadFileName and the typed name back through setResult and closes the activity.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.upyun.block.api.UpYunHelper;

/**
 * User-setting mode: after the real photo is uploaded, returns its upload name and the typed real
 * name to the caller and closes the screen.
 */
class PhotoUploadResultListener implements UpYunHelper.OnUpYunListener {
    final RealPhotoSettingActivity activity;

    PhotoUploadResultListener(RealPhotoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(String code, String message) {
        Logger.debug(activity.TAG, "upload failed" + message);
        // Checked before dismissing because the dialog may never have been created or may already
        // be closed.
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        ToastUtils.getInstance().showToast("照片上传失败，请稍候再试");
    }

    @Override
    public void onUploading(String key, long sent, long total) {
    }

    @Override
    public void onSuccess(String result) {
        Logger.debug(activity.TAG, "uploadListener, upload finished" + result);
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        // An existing resultIntent is reused, so any extras put on it earlier are returned as
        // well.
        if (activity.resultIntent == null) {
            activity.resultIntent = new Intent();
        }
        // UserInfoSettingActivity builds the photo URL from this suffix.
        activity.resultIntent.putExtra(RealPhotoSettingActivity.EXTRA_URL_SUFFIX, activity.uploadFileName);
        if (activity.nameEdit.getText() != null) {
            activity.resultIntent.putExtra(RealPhotoSettingActivity.EXTRA_REAL_NAME, activity.nameEdit.getText().toString());
        }
        // setResult must come before finish for the caller to receive RESULT_OK.
        activity.setResult(Activity.RESULT_OK, activity.resultIntent);
        activity.finish();
    }
}
