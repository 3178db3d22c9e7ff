/*
 * Builds the swipe menu for a message row: a single item with the t5_red background and the delete
 * icon, 90 dp wide, converted to pixels for the current device by DeviceInfo.dpToPx.
 * MsgListAdapter.createMenu calls the page's creator only for rows of view type 1.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.ui.widget.swipemenu.SwipeMenu;
import com.zendezo.ui.widget.swipemenu.SwipeMenuCreator;
import com.zendezo.ui.widget.swipemenu.SwipeMenuItem;
import com.zendezo.util.DeviceInfo;

class MsgSwipeMenuCreator implements SwipeMenuCreator {
   final FrameMsg msg;

   MsgSwipeMenuCreator(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public void create(SwipeMenu menu) {
      SwipeMenuItem item = new SwipeMenuItem(this.msg.getActivity());
      item.setBackground(R.color.t5_red);
      item.setWidth(DeviceInfo.dpToPx(this.msg.getActivity(), 90.0F));
      item.setIcon(R.drawable.ic_delete);
      menu.addMenuItem(item);
   }
}
