/*
 * Pager listener that reacts only to page selection, by rescheduling the discovery page's
 * auto-scroll message.
 */
package com.zendezo.activity;

import android.support.v4.view.ViewPager;

class DiscoveryPageChangeListener implements ViewPager.OnPageChangeListener {
   final FrameDiscovery discovery;

   DiscoveryPageChangeListener(FrameDiscovery discovery) {
      this.discovery = discovery;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // restart the auto-scroll timer
      if(this.discovery.messageHandler != null) {
         // Removing the pending message first keeps a single scroll message queued, so a manual
         // swipe moves the next automatic scroll a full autoScrollDelay later instead of letting
         // it fire early.
         this.discovery.messageHandler.removeMessages(this.discovery.scrollMessageWhat);
         this.discovery.messageHandler.sendEmptyMessageDelayed(this.discovery.scrollMessageWhat, this.discovery.autoScrollDelay);
      }

   }
}
