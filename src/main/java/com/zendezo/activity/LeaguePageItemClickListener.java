/*
 * Opens a tapped topic's rich page in WebViewActivity and passes the league update action string
 * as refresh_action.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

class LeaguePageItemClickListener implements AdapterView.OnItemClickListener {
    final LeaguePageActivity activity;

    LeaguePageItemClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header views, so those are subtracted first; with two headers,
        // position 2 maps to topic 0, and a tap on a header gives a negative index and is ignored.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.topics.size()) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", activity.topics.get(index).richUrl);
            intent.putExtra("refresh_action", "com.zendezo.action.league.update");
            activity.startActivity(intent);
        }
    }
}
