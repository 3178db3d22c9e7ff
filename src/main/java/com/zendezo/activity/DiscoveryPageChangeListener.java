package com.zendezo.activity;

import android.support.v4.view.ViewPager;

/**
 * Resets the banner auto-scroll delay whenever the user changes page.
 */
class DiscoveryPageChangeListener implements ViewPager.OnPageChangeListener {
   final FrameDiscovery discovery;

   DiscoveryPageChangeListener(FrameDiscovery var1) {
      this.discovery = var1;
   }

   @Override
   public void onPageScrollStateChanged(int var1) {
   }

   @Override
   public void onPageScrolled(int var1, float var2, int var3) {
   }

   @Override
   public void onPageSelected(int var1) {
      // restart the auto-scroll timer
      if(this.discovery.messageHandler != null) {
         // Removing pending messages first keeps only one scroll tick queued. Without this, ticks
         // would stack and pages would advance faster.
         this.discovery.messageHandler.removeMessages(this.discovery.scrollMessageWhat);
         this.discovery.messageHandler.sendEmptyMessageDelayed(this.discovery.scrollMessageWhat, this.discovery.autoScrollDelay);
      }

   }
}
