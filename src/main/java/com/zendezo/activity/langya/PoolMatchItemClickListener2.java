/*
 * Opens the web page of a tapped row in the pool match list. It passes WebViewActivity the match
 * URL and a refresh action string for pool matches.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.MatchList;

class PoolMatchItemClickListener2 implements AdapterView.OnItemClickListener {
    final LangyaPoolActivity activity;

    PoolMatchItemClickListener2(LangyaPoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // raceList positions include header views, so subtracting their count gives the matchItems
        // index; e.g. with two headers, position 2 maps to item 0.
        int index = position - activity.raceList.getHeaderViewsCount();

        // Header or footer taps, and rows lacking a match, info or URL, are ignored.
        if (index >= 0 && index < activity.matchItems.size()) {
            MatchList.Match match = activity.matchItems.get(index).match;
            if (match != null && match.info != null && match.info.url != null) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", match.info.url);
                intent.putExtra("refresh_action", "com.zendezo.action.ly.update.poolmatch");
                activity.startActivity(intent);
            }
        }
    }
}
