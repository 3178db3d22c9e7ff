/*
 * Pull-to-refresh handler for the profile page: it calls refreshData with true, unlike the retry
 * click that passes false, and also refreshes the red points.
 */
package com.zendezo.activity;

import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class MeRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
   final FrameMe me;

   MeRefreshListener(FrameMe me) {
      this.me = me;
   }

   @Override
   public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
      this.me.refreshData(true);
      RedPointManager.getInstance().refreshRedPoints();
   }
}
