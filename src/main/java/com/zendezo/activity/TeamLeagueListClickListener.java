/*
 * Opens LeaguePageActivity for a tapped row of TeamLeagueActivity's ended list and passes that
 * league's id. The position is used directly as an index into endedList, so the rows must line up
 * with that list.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TeamLeagueListClickListener implements
		AdapterView.OnItemClickListener {

	final TeamLeagueActivity activity;
	
	TeamLeagueListClickListener(TeamLeagueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,
				LeaguePageActivity.class);
		intent.putExtra("leagueid", activity.endedList.get(position).leagueId);
		activity.startActivity(intent);
	}
}
