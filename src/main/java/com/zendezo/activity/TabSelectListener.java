/*
 * Tab switch listener that acts only when the current tab is chosen again, calling onVisible on
 * the activity's current page; switching to a different tab does nothing here.
 */
package com.zendezo.activity;

import com.zendezo.ui.widget.ZendezoTabHost;

class TabSelectListener implements ZendezoTabHost.OnTabSwitchListener {
   final FrameActivity activity;

   TabSelectListener(FrameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onTabSwitched(int oldTabIndex, int newTabIndex, ZendezoTabHost tabHost) {
      // the current tab was selected again
      if(oldTabIndex == newTabIndex) {
         BasePage page = this.activity.getCurrentPage();
         if(page != null) {
            page.onVisible();
         }
      }

   }
}
