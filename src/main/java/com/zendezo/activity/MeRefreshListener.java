package com.zendezo.activity;

import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class MeRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
   final FrameMe me;

   MeRefreshListener(FrameMe var1) {
      this.me = var1;
   }

   @Override
   public void onRefresh(PullToRefreshBase<ObservableScrollView> var1) {
      // true marks a pull-to-refresh, as opposed to the retry button.
      this.me.refreshData(true);
      RedPointManager.getInstance().refreshRedPoints();
   }
}
