/*
 * Scrolls the form down by scrollOffset pixels in steps of 40, reposting activity.scrollRunnable
 * every 10 ms while offset remains.
 */
package com.zendezo.activity;

import com.zendezo.log.MainThreadHandler;

class UserInfoScrollRunnable implements Runnable {
    
    final UserInfoSettingActivity activity;
    
    UserInfoScrollRunnable(UserInfoSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (activity.scrollOffset > 0) {
            activity.scrollView.smoothScrollBy(0, 40);
            // With an offset of 100, the steps run at 100, 60 and 20; three scrolls of 40 move 120
            // pixels and leave the offset at -20, which stops the loop.
            activity.scrollOffset -= 40;
            if (activity.scrollOffset > 0) {
                MainThreadHandler.getMainHandler().postDelayed(activity.scrollRunnable, 10L);
            }
        }
    }
    
}
