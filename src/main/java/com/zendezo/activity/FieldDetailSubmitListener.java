/*
 * HTTP callback for a field-detail submission. A response whose code is 0 shows a success toast;
 * any other code shows the server's errmsg. Every success response, including one that fails to
 * parse, and every failure hides the activity's progress dialog if it is showing, and onFinish
 * clears the activity's pendingCall flag.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class FieldDetailSubmitListener extends HttpCallback {
   final FieldDetailActivity activity;

   FieldDetailSubmitListener(FieldDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFinish() {
      this.activity.pendingCall = false;
   }

   @Override
   public void onSuccess(TaskResult result) {
      try {
         JSONObject root = new JSONObject(result.content);
         if(root.optInt("code") == 0) {
            ToastUtils.getInstance().showToast("提交成功");
            if(this.activity.progressDialog != null && this.activity.progressDialog.isDialogShowing()) {
               this.activity.progressDialog.dismissLoading();
            }
         } else {
            // The unknown_reason string from resources is used only when the response has no
            // errmsg field.
            String errMsg = root.optString("errmsg", BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
            ToastUtils.getInstance().showToast(errMsg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      } finally {
         // The finally block also closes the dialog for non-zero codes and for parse errors, paths
         // the success branch above does not reach.
         if(this.activity.progressDialog != null && this.activity.progressDialog.isDialogShowing()) {
            this.activity.progressDialog.dismissLoading();
         }

      }

   }

   @Override
   public void onFailure(TaskResult result) {
      super.onFailure(result);
      if(this.activity.progressDialog != null && this.activity.progressDialog.isDialogShowing()) {
         this.activity.progressDialog.dismissLoading();
      }

   }
}
