/*
 * Opens the web page of a tapped row in the all-matches list. It passes WebViewActivity the match
 * URL and a refresh action string for all matches.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.MatchList;

class RaceAllMatchItemClickListener implements AdapterView.OnItemClickListener {

    final LangyaRaceActivity activity;

    RaceAllMatchItemClickListener(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // allRaceListView positions include headers, such as the loading placeholder, so their
        // count is subtracted; e.g. with one header, position 1 maps to item 0.
        int index = position - activity.allRaceListView.getHeaderViewsCount();

        // Taps on headers, footers or rows missing a match, info or URL are ignored.
        if (index >= 0 && index < activity.allRaceItems.size()) {
            MatchList.Match match = activity.allRaceItems.get(index).match;
            if (match != null && match.info != null && match.info.url != null) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", match.info.url);
                intent.putExtra("refresh_action", "com.zendezo.action.ly.update.allmatch");
                activity.startActivity(intent);
            }
        }
    }
}
