/*
 * HTTP callback for the password reset request. Code 0 shows a toast and finishes the reset
 * activity; any other code shows the server's errmsg. The loading dialog is dismissed after every
 * success response, including one that fails to parse, and on failure.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class FindPwdResetListener extends HttpCallback {
   final FindPwdResetActivity activity;

   FindPwdResetListener(FindPwdResetActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(TaskResult result) {
      try {
         JSONObject root = new JSONObject(result.content);
         if(root.optInt("code") == 0) {
            ToastUtils.getInstance().showToast("修改完毕，请输入账号密码进行登录");
            this.activity.finish();
         } else {
            // When the response has no errmsg, the unknown_reason string from resources is shown
            // instead, and on this path the activity stays open.
            String errMsg = root.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason));
            ToastUtils.getInstance().showToast(errMsg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      } finally {
         if(this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
         }

      }

   }

   @Override
   public void onFailure(TaskResult result) {
      super.onFailure(result);
      if(this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
         this.activity.loadingDialog.dismissLoading();
      }

   }
}
