/*
 * Handles the profile save response. A zero code copies the edits into the profile, toasts
 * success, clears the cached avatar image, broadcasts "com.zendezo.action.me.update" and sets
 * RESULT_OK carrying avatarUrl. Any other code toasts errmsg instead. In both cases the dialog is
 * dismissed and the activity finishes. onFailure only dismisses the dialog, and silent suppresses
 * the default failure handling.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import org.json.JSONObject;

class UserInfoSaveCallback extends HttpCallback {
    
    final UserInfoSettingActivity activity;
    /**
     * When true, onFailure skips the superclass failure handling.
     */
    final boolean silent;
    
    UserInfoSaveCallback(UserInfoSettingActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }
    
    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            if (json.optInt("code") != 0) { // failed
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            } else {
                // The local profile changes only after the server reports success.
                activity.saveEditsToProfile();
                ToastUtils.getInstance().showToast("资料修改成功！");
                // Clears any image cached for avatarUrl.
                ImageLoaderUtils.clearImageCache(activity.avatarUrl);
                
                activity.sendBroadcast(new Intent("com.zendezo.action.me.update"));
                
                Intent data = new Intent();
                data.putExtra("new_avatar_url", activity.avatarUrl);
                // Only this path sets RESULT_OK; an error code finishes without setting a result
                // here.
                activity.setResult(Activity.RESULT_OK, data);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // Because this is a finally block, the screen closes even when the body fails to
            // parse.
            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                activity.loadingDialog.dismissLoading();
            }
            // Saved or failed, finish the activity.
            activity.finish();
        }
    }
    
    @Override
    public void onFailure(TaskResult result) {
        // Unlike onSuccess, this path leaves the activity open so the user can try again.
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        
        if (!silent) {
            super.onFailure(result);
        }
    }
}
