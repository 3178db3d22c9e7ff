/*
 * Opens the web page of a tapped row in the my-matches list. It passes WebViewActivity the match
 * URL and a refresh action string for my matches.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.MatchList;

class MyMatchItemClickListener implements AdapterView.OnItemClickListener {
    final LangyaRaceActivity activity;

    MyMatchItemClickListener(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter position counts header views, so subtracting them gives the index into
        // myRaceItems; e.g. with one header, position 3 maps to item 2.
        int index = position - activity.myRaceListView.getHeaderViewsCount();

        // Taps on headers, footers, or rows whose match, info or URL is null do nothing.
        if (index >= 0 && index < activity.myRaceItems.size()) {
            MatchList.Match match = activity.myRaceItems.get(index).match;
            if (match != null && match.info != null && match.info.url != null) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", match.info.url);
                intent.putExtra("refresh_action", "com.zendezo.action.ly.update.mymatch");
                activity.startActivity(intent);
            }
        }
    }
}
