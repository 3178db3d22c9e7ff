package com.zendezo.activity;

import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;
import com.zendezo.ui.widget.swipemenu.SwipeMenuListView;

class MsgRefreshListener implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
   final FrameMsg msg;

   MsgRefreshListener(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void onRefresh(PullToRefreshBase<SwipeMenuListView> var1) {
      this.msg.loadData();
      RedPointManager.getInstance().refreshRedPoints();
   }
}
