/*
 * Opens the tapped topic's richUrl in WebViewActivity and passes "com.zendezo.action.topic.update"
 * as refresh_action.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

class TopicListItemClickListener implements AdapterView.OnItemClickListener {
    
    final TopicListActivity activity;
    
    TopicListItemClickListener(TopicListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first, so with two headers a tap at position 2 opens topicItems.get(0);
        // taps on headers or footers fall outside the range and do nothing.
        position -= activity.topicListView.getHeaderViewsCount(); // remove header view count
        if (position >= 0 && position < activity.topicItems.size()) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", activity.topicItems.get(position).richUrl);
            intent.putExtra("refresh_action", "com.zendezo.action.topic.update");
            activity.startActivity(intent);
        }
    }
    
}
