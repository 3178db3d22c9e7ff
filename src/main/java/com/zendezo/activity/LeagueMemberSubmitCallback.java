/*
 * Handles the reply to a league member submission. On code 0 it shows a success dialog and
 * schedules a SubmitDismissRunnable on the main handler, which closes the dialog and finishes the
 * activity two seconds later. If no dialog comes back, the activity finishes at once with
 * RESULT_OK. Any other code shows errmsg, and onFinish closes the loading dialog.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.app.Dialog;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class LeagueMemberSubmitCallback extends HttpCallback {
    final ChooseLeagueMemberActivity owner;
    
    LeagueMemberSubmitCallback(ChooseLeagueMemberActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if(owner.loadingDialog2 != null && owner.loadingDialog2.isDialogShowing()) {
            owner.loadingDialog2.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            
            if(respJson.optInt("code") == 0) {
                final Dialog dialog = DialogHelper2.showSuccessDialog(owner, "提交成功！等待审核", null);
                if(dialog != null) {
                    // Only one pending runnable is kept on the activity, so an earlier scheduled
                    // close is removed before a new one is posted.
                    if(owner.pendingRunnable != null) {
                        MainThreadHandler.getMainHandler().removeCallbacks(owner.pendingRunnable);
                    }
                    owner.pendingRunnable = new SubmitDismissRunnable(this, dialog);
                    // The delay is in milliseconds: 2*1000 is two seconds.
                    MainThreadHandler.getMainHandler().postDelayed(owner.pendingRunnable, 2*1000);
                    
                } else {
                    // Without a dialog nothing would close the screen later, so it finishes here.
                    owner.setResult(Activity.RESULT_OK);
                    owner.finish();
                }
            } else {
                String errMsg = respJson.optString("errmsg", owner.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
