package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.ui.widget.swipemenu.SwipeMenu;
import com.zendezo.ui.widget.swipemenu.SwipeMenuCreator;
import com.zendezo.ui.widget.swipemenu.SwipeMenuItem;
import com.zendezo.util.DeviceInfo;

/**
 * Builds the single delete action for a swipeable conversation row.
 */
class MsgSwipeMenuCreator implements SwipeMenuCreator {
   final FrameMsg msg;

   MsgSwipeMenuCreator(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void create(SwipeMenu var1) {
      SwipeMenuItem var2 = new SwipeMenuItem(this.msg.getActivity());
      var2.setBackground(R.color.t5_red);
      // 90 dp is converted to pixels for the current screen density.
      var2.setWidth(DeviceInfo.dpToPx(this.msg.getActivity(), 90.0F));
      var2.setIcon(R.drawable.ic_delete);
      var1.addMenuItem(var2);
   }
}
