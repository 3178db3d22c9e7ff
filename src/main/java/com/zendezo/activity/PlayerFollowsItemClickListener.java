/*
 * Handles taps in the follows list. In list type 3 a tap only marks the row as selected. Otherwise
 * it opens the player, team or league page for the item, passing the item's name as the id extra
 * and starting it for a result with request code 0.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PlayerFollowsItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerFollowsActivity activity;
	PlayerFollowsItemClickListener(PlayerFollowsActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The raw position indexes items directly, with no header offset applied.
		if(activity.listType==3){
			activity.selectedIndex=position;
			activity.adapter.setSelectedIndex(position);
		}else{
			// item type: 0 player, 1 team, 2 league
			switch(activity.items.get(position).type){
			case 0:
				Intent intent=new Intent(activity,PlayerPageActivity.class);
				intent.putExtra("qballid", activity.items.get(position).name);
				activity.startActivityForResult(intent,0);
				break;
			case 1:
				Intent intent2=new Intent(activity,TeamPageActivity.class);
				intent2.putExtra("teamid", activity.items.get(position).name);
				activity.startActivityForResult(intent2,0);
				break;
			case 2:
				Intent intent3=new Intent(activity,LeaguePageActivity.class);
				intent3.putExtra("leagueid", activity.items.get(position).name);
				activity.startActivityForResult(intent3,0);
				break;
			// Items of any other type are ignored.
			default:
			}
		}
	}

}
