/*
 * Passes SelectPicView's update notice on to AddTopicActivity by posting a ScrollToBottomRunnable
 * to the main handler. Because the runnable is queued, the scroll runs on a later main-loop turn.
 */
package com.zendezo.activity;

import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.widget.SelectPicView;

class AddTopicPicListener implements SelectPicView.Listener {
    final AddTopicActivity activity;

    AddTopicPicListener(AddTopicActivity paramAddTopicActivity) {
        this.activity = paramAddTopicActivity;
    }

    @Override
    public void onViewsUpdated() {
        MainThreadHandler.getMainHandler().post(new ScrollToBottomRunnable(this));
    }
}
