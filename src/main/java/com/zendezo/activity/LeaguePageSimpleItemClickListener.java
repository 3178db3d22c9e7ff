/*
 * Opens a tapped topic's rich page in WebViewActivity and passes the league update action string
 * as refresh_action.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

class LeaguePageSimpleItemClickListener implements AdapterView.OnItemClickListener {
    final LeaguePageActivity activity;

    LeaguePageSimpleItemClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as the topic index directly, with no header views subtracted, and
        // any position outside the topics list is ignored.
        if (position >= 0 && position < activity.topics.size()) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", activity.topics.get(position).richUrl);
            intent.putExtra("refresh_action", "com.zendezo.action.league.update");
            activity.startActivity(intent);
        }
    }
}
