/*
 * Opens the tapped topic's richUrl in WebViewActivity with the topic update action as
 * refresh_action.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

class TopicListPlainItemClickListener implements AdapterView.OnItemClickListener {
    
    final TopicListActivity activity;
    
    TopicListPlainItemClickListener(TopicListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike TopicListItemClickListener, no header count is subtracted here, so list positions
        // must match topicItems directly; out-of-range taps are ignored.
        if (position >= 0 && position < activity.topicItems.size()) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", activity.topicItems.get(position).richUrl);
            intent.putExtra("refresh_action", "com.zendezo.action.topic.update");
            activity.startActivity(intent);
        }
    }
    
}
