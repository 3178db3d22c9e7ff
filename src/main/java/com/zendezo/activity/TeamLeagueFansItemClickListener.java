/*
 * Opens the page behind a tapped row of TeamLeagueFansActivity's list, choosing the screen by the
 * row's type. Type 0 opens a player page, 1 a team page and 2 a league page, each given the row's
 * name as its id extra. Rows of any other type do nothing.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TeamLeagueFansItemClickListener implements
		AdapterView.OnItemClickListener {

	final TeamLeagueFansActivity activity;
	
	TeamLeagueFansItemClickListener(TeamLeagueFansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		
		// Subtracting the header rows maps the tap onto an index in fans. Taps on a header or
		// footer fall outside 0 to size-1 and are ignored.
		position -= activity.listView.getHeaderViewsCount();
		if (position < 0 || position >= activity.fans.size()) {
			return;
		}
		switch (activity.fans.get(position).type) {
			case 0:
				intent = new Intent(activity,
						PlayerPageActivity.class);
				intent.putExtra("qballid", activity.fans.get(position).name);
				activity.startActivityForResult(intent, 0);
				break;

			case 1:
				intent = new Intent(activity,
						TeamPageActivity.class);
				intent.putExtra("teamid", activity.fans.get(position).name);
				activity.startActivityForResult(intent, 0);
				break;

			case 2:
				intent = new Intent(activity,
						LeaguePageActivity.class);
				intent.putExtra("leagueid", activity.fans.get(position).name);
				activity.startActivityForResult(intent, 0);
				break;
		}
	}
}
