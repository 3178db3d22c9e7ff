/*
 * Opens the web page of a tapped unfinished match in TeamMatchActivity. It passes the match url
 * and the team match-update action as refresh_action to WebViewActivity.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

class TeamMatchListClickListener implements
		AdapterView.OnItemClickListener {

	final TeamMatchActivity activity;
	
	TeamMatchListClickListener(TeamMatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// After the header rows are subtracted, the position indexes unfinishedMatches. Taps
		// outside that range, and null entries or entries without a url, do nothing.
		position -= activity.unfinishedList.getHeaderViewsCount();

		if (position >=0 && position < activity.unfinishedMatches.size()) {
			if (activity.unfinishedMatches.get(position) != null
					&& activity.unfinishedMatches.get(position).url != null) {
				Intent intent = new Intent(activity,
						WebViewActivity.class);
				intent.putExtra("url", activity.unfinishedMatches.get(position).url);
				intent.putExtra("refresh_action", "com.zendezo.action.team.update.match");

				activity.startActivity(intent);
			}
		}
	}
}
