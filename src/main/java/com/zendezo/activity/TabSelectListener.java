package com.zendezo.activity;

import com.zendezo.ui.widget.ZendezoTabHost;

/**
 * Repeats a visible signal to the current page when its own tab is tapped again.
 */
class TabSelectListener implements ZendezoTabHost.OnTabSwitchListener {
   final FrameActivity activity;

   TabSelectListener(FrameActivity var1) {
      this.activity = var1;
   }

   @Override
   public void onTabSwitched(int var1, int var2, ZendezoTabHost var3) {
      // the current tab was selected again
      if(var1 == var2) {
         // May be null if no page is active yet.
         BasePage var4 = this.activity.getNoNetWorkView2();
         if(var4 != null) {
            var4.onVisible();
         }
      }

   }
}
