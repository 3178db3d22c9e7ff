package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.ListCache;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Loads the server-side session list for the message page.
 */
class MsgSessionDataCallback extends HttpCallback {
   final FrameMsg msg;

   MsgSessionDataCallback(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void onFinish() {
      if(this.msg.listView != null) {
         this.msg.listView.onRefreshComplete();
      }

      if(this.msg.loadingDialog != null && this.msg.loadingDialog.isDialogShowing()) {
         this.msg.loadingDialog.dismissLoading();
      }

   }

   @Override
   public void onSuccess(TaskResult var1) {
      try {
         JSONObject var4 = new JSONObject(var1.content);
         if(var4.optInt("code") == 0) {
            // The whole sessionStore is replaced, so the old list is not merged with the new one.
            this.msg.sessionStore = ListCache.fromJsonRecent(var4.optJSONArray("data"), this.msg.userId, true);
            this.msg.refreshList();
         } else {
            // Falls back to a localized "unknown reason" text when errmsg is absent.
            String var3 = var4.optString("errmsg", this.msg.getResources().getString(R.string.unknown_reason));
            ToastUtils.getInstance().showToast(var3);
         }
      } catch (Throwable var5) {
         var5.printStackTrace();
      }

   }

   @Override
   public void onFailure(TaskResult var1) {
      super.onFailure(var1);
      // The error view is shown only when the empty state did not take over.
      if(!this.msg.showEmptyState()) {
         this.msg.showErrorState();
      }

   }
}
