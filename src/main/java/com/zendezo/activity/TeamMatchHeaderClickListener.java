/*
 * Opens the web page of a tapped upcoming match in TeamMatchActivity. It passes the match url and
 * the team match-update action as refresh_action to WebViewActivity.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

class TeamMatchHeaderClickListener implements
		AdapterView.OnItemClickListener {

	final TeamMatchActivity activity;
	
	TeamMatchHeaderClickListener(TeamMatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// After the header rows are subtracted, the position indexes upcomingMatches. Taps outside
		// that range, and entries without a match or a url, do nothing.
		position -= activity.unfinishedList.getHeaderViewsCount();

		if (position >=0 && position < activity.upcomingMatches.size()) {
			if (activity.upcomingMatches.get(position).match != null
					&& activity.upcomingMatches.get(position).match.url != null) {
				Intent intent = new Intent(activity,
						WebViewActivity.class);
				intent.putExtra("url", activity.upcomingMatches.get(position).match.url);
				intent.putExtra("refresh_action", "com.zendezo.action.team.update.match");

				activity.startActivity(intent);
			}
		}
	}
}
