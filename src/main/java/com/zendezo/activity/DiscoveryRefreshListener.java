package com.zendezo.activity;

import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class DiscoveryRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
   final FrameDiscovery discovery;

   DiscoveryRefreshListener(FrameDiscovery var1) {
      this.discovery = var1;
   }

   @Override
   public void onRefresh(PullToRefreshBase<ObservableScrollView> var1) {
      this.discovery.loadDiscoveryData();
      RedPointManager.getInstance().refreshRedPoints();
   }
}
