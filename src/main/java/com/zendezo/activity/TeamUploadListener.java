/*
 * Receives the result of uploading a new team logo with UpYun. On success it builds logoUrl from
 * the uploads_base_url string and the activity's uploadKey, then goes on to saveTeam. On failure
 * it hides the loading dialog, shows a toast, resets logoUrl to null and calls cancelEdit;
 * progress updates are ignored.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.upyun.block.api.UpYunHelper;

class TeamUploadListener implements UpYunHelper.OnUpYunListener{
    /** Handle to an activity. */
    private final TeamDetailActivity activity;

    /**
     * Construct.
     * @param act   Handle to an activity.
     */
    TeamUploadListener(TeamDetailActivity act){
        activity = act;
    }

    @Override
    public void onSuccess(String response){
        // With no teamData loaded, a finished upload is ignored, and neither logoUrl nor the save
        // is set.
        if (activity.teamData != null) {
            activity.logoUrl = activity.getString(R.string.uploads_base_url) + activity.uploadKey;
            Logger.info(activity.TAG, "uploadListener, upload finished" + response+activity.logoUrl);
            activity.saveTeam();
        }
    }

    @Override
    public void onFailed(String error, String message){
        Logger.info(activity.TAG, "upload finished" + message);
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        ToastUtils.getInstance().showToast("资料修改失败，请稍候再试");
        activity.logoUrl = null;
        activity.cancelEdit();
    }

    @Override
    public void onUploading(String url, long progress, long total) {
    }
}
