/*
 * Receives UpYun upload events for the team logo. On success, the public logo URL is built from
 * media_base_url plus the activity's uploadName, and team submission goes on. On failure, the
 * loading dialog closes, a toast is shown, the URL is cleared and submitting is reset. Progress
 * events are ignored.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.upyun.block.api.UpYunHelper;

class CreateTeamLogoUploadListener implements UpYunHelper.OnUpYunListener{ 

    final CreateTeamActivity activity;
    
    CreateTeamLogoUploadListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFailed(String arg0, String arg1) {
        Logger.info(activity.TAG, "upload finished"+arg1);
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        ToastUtils.getInstance().showToast("头像上传失败，创建失败，稍候再试");
        // Resetting both fields leaves no half-set logo URL and no pending-submit flag behind
        // after a failed upload.
        activity.remoteLogoUrl = null;
        activity.submitting = false;
    }

    @Override
    public void onUploading(String arg0, long arg1, long arg2) {
    }

    @Override
    public void onSuccess(String result) {
        // The URL is assigned before submitTeam is called on the next line.
        activity.remoteLogoUrl= activity.getString(R.string.media_base_url) + activity.uploadName;
        Logger.info(activity.TAG, "uploadListener, upload finished"+result+ activity.remoteLogoUrl);
        activity.submitTeam();
    }

}
