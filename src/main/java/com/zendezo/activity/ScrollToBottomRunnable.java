package com.zendezo.activity;

class ScrollToBottomRunnable implements Runnable {
   final AddTopicPicListener discovery;

   ScrollToBottomRunnable(AddTopicPicListener var1) {
      this.discovery = var1;
   }

   @Override
   public void run() {
      // 130 is View.FOCUS_DOWN, so this scrolls the view to its bottom.
      this.discovery.activity.scrollView.fullScroll(130);
   }
}
