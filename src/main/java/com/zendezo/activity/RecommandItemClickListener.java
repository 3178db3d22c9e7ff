/*
 * Maps a tap on the recommended list to the matching page screen according to the item's target
 * type.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendezo.model.NoticeList.NoticeItem;

/**
 * Opens the page of a recommended target: a player, a team or a league.
 */
class RecommandItemClickListener implements AdapterView.OnItemClickListener {
	final RecommandFollowActivity activity;

	RecommandItemClickListener(RecommandFollowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions include header views, so with one header a tap at position 3 reads
		// item 2.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		// Taps on headers, on footers or past the end of the list are ignored.
		if (index < 0 || index >= activity.mRecommandList.size()) {
			return;
		}
		NoticeItem item = activity.mRecommandList.get(index);
		// target type: 0 player, 1 team, 2 league
		Intent intent;
		switch (item.targetType) {
		case 0:
			intent = new Intent(activity, PlayerPageActivity.class);
			intent.putExtra("qballid", item.targetId);
			break;
		case 1:
			intent = new Intent(activity, TeamPageActivity.class);
			intent.putExtra("teamid", item.targetId);
			break;
		case 2:
			intent = new Intent(activity, LeaguePageActivity.class);
			intent.putExtra("leagueid", item.targetId);
			break;
		// An unknown target type opens nothing.
		default:
			return;
		}
		activity.startActivity(intent);
	}
}
