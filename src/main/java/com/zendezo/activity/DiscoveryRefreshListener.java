/*
 * Pull-to-refresh handler for the discovery page: it reloads the page data and asks
 * RedPointManager to refresh the red points in the same step. DiscoveryDataCallback.onFinish is
 * where onRefreshComplete is called on the page's scroll view.
 */
package com.zendezo.activity;

import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class DiscoveryRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
   final FrameDiscovery discovery;

   DiscoveryRefreshListener(FrameDiscovery discovery) {
      this.discovery = discovery;
   }

   @Override
   public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
      this.discovery.loadDiscoveryData();
      RedPointManager.getInstance().refreshRedPoints();
   }
}
