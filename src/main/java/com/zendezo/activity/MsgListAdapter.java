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

/**
 * Swipe menus exist only for view type 1; other rows close their menu, so they cannot be swiped
 * open.
 */
class MsgListAdapter extends SwipeSessionAdapter {
   final FrameMsg msg;

   MsgListAdapter(FrameMsg var1, Context var2, ArrayList var3, PullToRefreshSwipeMenuListView var4) {
      super(var2, var3, var4);
      this.msg = var1;
   }

   @Override
   public void createMenu(SwipeMenu var1) {
      switch(var1.getViewType()) {
      case 1:
         if(this.msg.swipeMenuCreator != null) {
            this.msg.swipeMenuCreator.create(var1);
         }
         break;
      default:
         var1.close();
      }

   }

   @Override
   public void onMenuItemSelected(SwipeMenuView var1, SwipeMenu var2, int var3) {
      int var4 = var1.getPosition();
      if(var4 >= 0 && var4 < this.msg.displayItems.size()) {
         Snapshot var5 = (Snapshot)this.msg.displayItems.get(var4);
         // Only rows with count 1 and IM info can be deleted; other rows ignore the action.
         if(var5.count == 1 && var5.info != null) {
            TIMConversationType var6;
            if(var5.info.isGroup()) {
               var6 = TIMConversationType.Group;
            } else {
               var6 = TIMConversationType.C2C;
            }

            // The conversation is deleted on the IM side and removed from both local lists, so it
            // does not come back on refresh.
            IMManager.getInstance().deleteConversation2(var5.info.getPeer(), var6);
            this.msg.chatEntities.remove(var5.info);
            this.msg.displayItems.remove(var5);
            this.msg.refreshList();
         }
      }

      // The menu is closed whether or not anything was deleted.
      if(this.msg.listView.getRefreshableView() != null) {
         this.msg.listView.getRefreshableView().closeMenu();
      }

   }
}
