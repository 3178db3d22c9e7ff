/*
 * Switches the displayed season when a tab for a different year is tapped, then resets paging and
 * redraws.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.PlayerProfile;

class PlayerDataTabClickListener implements AdapterView.OnItemClickListener {
	final PlayerDataActivity activity;
	PlayerDataTabClickListener(PlayerDataActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps that are out of range, on the year already shown, or made before profile
		// seasons exist.
		if(activity.seasonStats!=null&&position>=0&&position<activity.seasonYears.size()&&activity.seasonYears.get(position).intValue()!=activity.seasonStats.year&&activity.playerData!=null&&activity.playerData.seasons!=null){
			PlayerProfile.PlayerSeason season=activity.playerData.seasons.get(activity.seasonYears.get(position));
			if(season!=null){
				activity.seasonStats=season;
				// Resetting currentPageSize to pageSize re-enables load-more for the newly shown
				// season.
				activity.currentPageSize=activity.pageSize;
				activity.updateView();
			}
		}
	}
	
}
