/*
 * Highlights the navigation tab matching the page selected in TeamMatchActivity's ViewPager.
 * Together with TeamMatchNavigationListener this links the two both ways, and each side acts only
 * when the indexes differ, so a change echoed back stops there.
 */
package com.zendezo.activity;

import android.support.v4.view.ViewPager;

import com.zendezo.log.Logger;

class TeamMatchPageChangeListener implements ViewPager.OnPageChangeListener {

	final TeamMatchActivity activity;
	
	TeamMatchPageChangeListener(TeamMatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Logger.log(activity.TAG, "onPageSelected, pos:" + position);
		
		if (activity.navigationView != null && activity.navigationView.getSelectedIndex() != position) {
			activity.navigationView.setSelection(position);
		}
	}
}
