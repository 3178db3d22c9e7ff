/*
 * HTTP callback for the message page's session list. Code 0 replaces sessionStore with a ListCache
 * built from the data array for the page's userId and redraws the list; other codes show the
 * server's errmsg or the unknown_reason string. On finish the refresh indicator and the loading
 * dialog are closed.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.ListCache;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class MsgSessionDataCallback extends HttpCallback {
   final FrameMsg msg;

   MsgSessionDataCallback(FrameMsg frameMsg) {
      this.msg = frameMsg;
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
   public void onSuccess(TaskResult result) {
      try {
         JSONObject root = new JSONObject(result.content);
         if(root.optInt("code") == 0) {
            this.msg.sessionStore = ListCache.fromJsonRecent(root.optJSONArray("data"), this.msg.userId, true);
            this.msg.refreshList();
         } else {
            String errMsg = root.optString("errmsg", this.msg.getResources().getString(R.string.unknown_reason));
            ToastUtils.getInstance().showToast(errMsg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(TaskResult result) {
      super.onFailure(result);
      // The error state is shown only when showEmptyState returns false.
      if(!this.msg.showEmptyState()) {
         this.msg.showErrorState();
      }

   }
}
