package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Handles the result of a field-detail submission and keeps the activity's pendingCall flag in
 * step with the request.
 */
class FieldDetailSubmitListener extends HttpCallback {
   final FieldDetailActivity activity;

   FieldDetailSubmitListener(FieldDetailActivity var1) {
      this.activity = var1;
   }

   @Override
   public void onFinish() {
      // Cleared in onFinish so that a failed or thrown request also frees the activity for another
      // submit.
      this.activity.pendingCall = false;
   }

   @Override
   public void onSuccess(TaskResult var1) {
      try {
         JSONObject var4 = new JSONObject(var1.content);
         // A missing "code" key reads as 0 under optInt, so a body without it counts as success.
         if(var4.optInt("code") == 0) {
            ToastUtils.getInstance().showToast("提交成功");
            if(this.activity.progressDialog != null && this.activity.progressDialog.isDialogShowing()) {
               this.activity.progressDialog.dismissLoading();
            }
         } else {
            String var3 = var4.optString("errmsg", BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
            ToastUtils.getInstance().showToast(var3);
         }
      } catch (Throwable var5) {
         var5.printStackTrace();
      } finally {
         // Runs on every path, including parse failures, so the dialog never stays up after a
         // response.
         if(this.activity.progressDialog != null && this.activity.progressDialog.isDialogShowing()) {
            this.activity.progressDialog.dismissLoading();
         }

      }

   }

   @Override
   public void onFailure(TaskResult var1) {
      super.onFailure(var1);
      if(this.activity.progressDialog != null && this.activity.progressDialog.isDialogShowing()) {
         this.activity.progressDialog.dismissLoading();
      }

   }
}
