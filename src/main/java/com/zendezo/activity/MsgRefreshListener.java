/*
 * Pull-to-refresh handler for the message list: it runs the page's loadData and asks
 * RedPointManager to refresh the red points. MsgSessionDataCallback.onFinish is where
 * onRefreshComplete is called on the list view.
 */
package com.zendezo.activity;

import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;
import com.zendezo.ui.widget.swipemenu.SwipeMenuListView;

class MsgRefreshListener implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
   final FrameMsg msg;

   MsgRefreshListener(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
      this.msg.loadData();
      RedPointManager.getInstance().refreshRedPoints();
   }
}
