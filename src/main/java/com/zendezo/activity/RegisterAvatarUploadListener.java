/*
 * Receives the UpYun result for the registration avatar and keeps avatarUrl, uploadState and the
 * register button state in step with it.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.upyun.block.api.UpYunHelper;

/**
 * 注册头像的上传结果。注册按钮在上传中被点过（registering）时，上传成功后接着提交注册。
 */
class RegisterAvatarUploadListener implements UpYunHelper.OnUpYunListener {

    final RegisterInfoActivity activity;

    RegisterAvatarUploadListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // avatarUrl is cdn_base_url plus avatarUploadKey, so buildRegisterParams below sees the
        // uploaded address.
        activity.avatarUrl = activity.getString(R.string.cdn_base_url) + activity.avatarUploadKey;
        activity.uploadState = 0;
        Logger.debug(activity.TAG, "uploadListener, upload finished" + result + activity.avatarUrl);
        // Only a register tap made during the upload triggers submission here; otherwise the
        // upload simply ends.
        if (activity.registering) {
            ZendezoApi.register(activity.buildRegisterParams().toString(), new RegisterSubmitCallback(activity));
        }
    }

    @Override
    public void onFailed(String code, String message) {
        Logger.debug(activity.TAG, "upload failed " + code + " " + message);
        // uploadState returns to 0 on both outcomes; a failure also resets the register state and
        // the dialog so the user can try again.
        activity.uploadState = 0;
        activity.setReisterState(false);
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        ToastUtils.getInstance().showToast("头像上传失败，请稍候再试");
    }

    @Override
    public void onUploading(String key, long sent, long total) {
    }
}
