/*
 * HTTP callback for the discovery page load. On success it parses the "data" object into HomeTabs,
 * stores it on the page and redraws; on finish it ends the pull-to-refresh and closes the loading
 * dialog if it is showing.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.HomeTabs;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class DiscoveryDataCallback extends HttpCallback {
   final FrameDiscovery discovery;

   DiscoveryDataCallback(FrameDiscovery discovery) {
      this.discovery = discovery;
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
   public void onSuccess(TaskResult result) {
      try {
         JSONObject root = new JSONObject(result.content);
         // A null parse result leaves the previous discoveryData and views untouched, and any
         // exception is printed and likewise leaves them as they were.
         HomeTabs homeTabs = HomeTabs.parse(root.optJSONObject("data"), true);
         if(homeTabs != null) {
            this.discovery.discoveryData = homeTabs;
            this.discovery.refreshViews();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}
