/*
 * Handles the UpYun upload outcome when the real photo screen runs in league mode. A failure
 * dismisses the loading dialog and shows a toast, while a success passes the full photo URL, with
 * realName and jersey, to modifyCertificateCard.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.upyun.block.api.UpYunHelper;

/**
 * League mode: after the certificate photo is uploaded, submits the card with the photo's URL.
 */
class PhotoUploadSubmitListener implements UpYunHelper.OnUpYunListener {
    final RealPhotoSettingActivity activity;

    PhotoUploadSubmitListener(RealPhotoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(String code, String message) {
        Logger.debug(activity.TAG, "upload failed" + message);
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
        Logger.debug(activity.TAG, "leagueUploadListener, upload finished" + result);
        // The loading dialog stays up until SettingSubmitCallback finishes.
        activity.modifyCertificateCard(activity.getString(R.string.cdn_base_url) + activity.uploadFileName, activity.realName, activity.jersey);
    }
}
