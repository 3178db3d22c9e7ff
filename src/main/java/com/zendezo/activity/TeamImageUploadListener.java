/*
 * Handles the cover image upload for FrameTeam. A non-null url leads to a public address built
 * from the image_bucket_base_url string plus coverUploadKey, which is passed with coverName to
 * uploadCover without closing the loading dialog here. Failure or a null url closes the dialog and
 * shows a toast. Progress is ignored.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.upyun.block.api.UpYunHelper;
import com.zendezo.ui.dialog.ToastUtils;

class TeamImageUploadListener implements UpYunHelper.OnUpYunListener {
    final FrameTeam team;

    TeamImageUploadListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onFailed(String error, String message) {
        if (team.loadingDialog != null && team.loadingDialog.isDialogShowing()) {
            team.loadingDialog.dismissLoading();
        }

        ToastUtils.getInstance().showToast("图片上传失败，请稍候再试");
    }

    @Override
    public void onSuccess(String url) {
        if (url != null) {
            // The returned url is only tested for null; the address is rebuilt from
            // coverUploadKey, so that field must hold the key used for this upload.
            String imageUrl = team.getActivity().getString(R.string.image_bucket_base_url) + team.coverUploadKey;
            team.uploadCover(imageUrl, team.coverName);
        } else {
            if (team.loadingDialog != null && team.loadingDialog.isDialogShowing()) {
                team.loadingDialog.dismissLoading();
            }

            ToastUtils.getInstance().showToast("图片上传失败，请稍候再试");
        }
    }

    @Override
    public void onUploading(String key, long percent, long total) {
    }
}
