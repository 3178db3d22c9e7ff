package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Handles the password-reset response; on success it closes the reset screen so the user can log
 * in.
 */
class FindPwdResetListener extends HttpCallback {
   final FindPwdResetActivity activity;

   FindPwdResetListener(FindPwdResetActivity var1) {
      this.activity = var1;
   }

   @Override
   public void onSuccess(TaskResult var1) {
      try {
         JSONObject var4 = new JSONObject(var1.content);
         if(var4.optInt("code") == 0) {
            ToastUtils.getInstance().showToast("修改完毕，请输入账号密码进行登录");
            // finish() runs before the finally block, so the dialog is dismissed on a finishing
            // activity.
            this.activity.finish();
         } else {
            String var3 = var4.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason));
            ToastUtils.getInstance().showToast(var3);
         }
      } catch (Throwable var5) {
         var5.printStackTrace();
      } finally {
         // Dismissal also covers a non-zero code and a JSON parse failure.
         if(this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
         }

      }

   }

   @Override
   public void onFailure(TaskResult var1) {
      super.onFailure(var1);
      if(this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
         this.activity.loadingDialog.dismissLoading();
      }

   }
}
