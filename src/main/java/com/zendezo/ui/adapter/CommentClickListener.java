/*
 * Opens the holder's reply dialog with no reply target, but only after PlayerManager.requireLogin
 * returns true for the adapter's activity.
 */
package com.zendezo.ui.adapter;

import android.view.View;

import com.zendezo.manager.PlayerManager;

class CommentClickListener implements View.OnClickListener {

    final TopicAdapter.TopicHolder holder;

    CommentClickListener(TopicAdapter.TopicHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        boolean success = PlayerManager.getInstance().requireLogin(holder.adapter.activity, null);
        if (success) {
            holder.showReplyDialog(null);
        }
    }
}
