/*
 * Moves TeamLeagueActivity's ViewPager, with animation, to the tab tapped in the navigation bar.
 * The index check skips the move when that page is already showing.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.zendezo.ui.widget.NavigationView;

class TeamLeagueNavigationListener implements
		NavigationView.OnItemSelectedListener {

	final TeamLeagueActivity activity;
	
	TeamLeagueNavigationListener(TeamLeagueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		Logger.log(activity.TAG, "onNavigationClick, position:" + position);
		
		if (activity.viewPager != null && activity.viewPager.getCurrentItem() != position) {
			activity.viewPager.setCurrentItem(position, true);
		}
	}
}
