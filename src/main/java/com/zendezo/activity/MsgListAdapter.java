/*
 * Swipe adapter for the message list that builds and handles the per-row delete menu. Only rows of
 * view type 1 get a menu from the page's swipeMenuCreator, and other rows have their menu closed.
 * Choosing a menu item deletes the row's IM conversation, removes the row from the page's
 * chatEntities and displayItems, and redraws the list.
 */
package com.zendezo.activity;

import android.content.Context;

import com.zendezo.im.IMManager;
import com.zendezo.model.Snapshot;
import com.zendezo.ui.adapter.SwipeSessionAdapter;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.zendezo.ui.widget.swipemenu.SwipeMenu;
import com.zendezo.ui.widget.swipemenu.SwipeMenuView;
import com.tencent.TIMConversationType;

import java.util.ArrayList;

class MsgListAdapter extends SwipeSessionAdapter {
   final FrameMsg msg;

   MsgListAdapter(FrameMsg frameMsg, Context ctx, ArrayList list, PullToRefreshSwipeMenuListView listView) {
      super(ctx, list, listView);
      this.msg = frameMsg;
   }

   @Override
   public void createMenu(SwipeMenu menu) {
      switch(menu.getViewType()) {
      case 1:
         if(this.msg.swipeMenuCreator != null) {
            this.msg.swipeMenuCreator.create(menu);
         }
         break;
      default:
         menu.close();
      }

   }

   @Override
   public void onMenuItemSelected(SwipeMenuView helper, SwipeMenu menu, int index) {
      // The menu view's position indexes displayItems directly. Out-of-range positions, rows whose
      // count is not 1 and rows without info skip the delete, but the open menu is still closed
      // below.
      int position = helper.getPosition();
      if(position >= 0 && position < this.msg.displayItems.size()) {
         Snapshot snapshot = this.msg.displayItems.get(position);
         if(snapshot.count == 1 && snapshot.info != null) {
            // The delete uses the Group type for group chats and C2C otherwise, matching how the
            // row was opened.
            TIMConversationType conversationType;
            if(snapshot.info.isGroup()) {
               conversationType = TIMConversationType.Group;
            } else {
               conversationType = TIMConversationType.C2C;
            }

            IMManager.getInstance().deleteConversation2(snapshot.info.getPeer(), conversationType);
            this.msg.chatEntities.remove(snapshot.info);
            this.msg.displayItems.remove(snapshot);
            this.msg.refreshList();
         }
      }

      if(this.msg.listView.getRefreshableView() != null) {
         this.msg.listView.getRefreshableView().closeMenu();
      }

   }
}
