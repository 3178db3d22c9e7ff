package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.HomeTabs;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

/**
 * Applies the discovery-page response and always ends the refresh and loading UI.
 */
class DiscoveryDataCallback extends HttpCallback {
   final FrameDiscovery discovery;

   DiscoveryDataCallback(FrameDiscovery var1) {
      this.discovery = var1;
   }

   @Override
   public void onFinish() {
      if(this.discovery.scrollView != null) {
         this.discovery.scrollView.onRefreshComplete();
      }

      if(this.discovery.loadingDialog != null && this.discovery.loadingDialog.isDialogShowing()) {
         this.discovery.loadingDialog.dismissLoading();
      }

   }

   @Override
   public void onSuccess(TaskResult var1) {
      try {
         JSONObject var4 = new JSONObject(var1.content);
         HomeTabs var2 = HomeTabs.parse(var4.optJSONObject("data"), true);
         // A null parse keeps the previously shown data instead of blanking the page.
         if(var2 != null) {
            this.discovery.discoveryData = var2;
            this.discovery.refreshViews();
         }
      } catch (Throwable var6) {
         var6.printStackTrace();
      }

   }
}
