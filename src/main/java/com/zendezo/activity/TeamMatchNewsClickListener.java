/*
 * Opens the web page of a tapped finished match in TeamMatchActivity, passing the same
 * match-update refresh_action to WebViewActivity. The position is used directly as an index into
 * finishedMatches, so the rows must line up with that list one to one.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

class TeamMatchNewsClickListener implements
		AdapterView.OnItemClickListener {

	final TeamMatchActivity activity;
	
	TeamMatchNewsClickListener(TeamMatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,
				WebViewActivity.class);
		intent.putExtra("url", activity.finishedMatches.get(position).url);
		intent.putExtra("refresh_action", "com.zendezo.action.team.update.match");
		activity.startActivity(intent);
	}
}
