/*
 * Scrolls the scroll view of the listener's activity all the way down with FOCUS_DOWN.
 */
package com.zendezo.activity;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
   final AddTopicPicListener listener;

   ScrollToBottomRunnable(AddTopicPicListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.activity.scrollView.fullScroll(View.FOCUS_DOWN);
   }
}
