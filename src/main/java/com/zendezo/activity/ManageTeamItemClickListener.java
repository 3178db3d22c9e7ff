/*
 * Returns the tapped managed team to the calling screen. It maps the list position to a team and
 * skips rows with no team data. It then finishes with RESULT_OK and an Intent carrying the team id
 * and short name, plus the region name and code when both are known.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamDetail;

class ManageTeamItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseManageTeamActivity owner;
    
    ManageTeamItemClickListener(ChooseManageTeamActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 被点击的索引，减去ListView的header数量
        final int clickedIndex = position - owner.listView.getHeaderViewsCount();
        // Taps on header or footer rows fall outside 0 to size-1 and are ignored.
        if(clickedIndex < 0 || clickedIndex >= owner.teams.size()) {
            return;
        }
        
        TeamDetail teamDetail = owner.teams.get(clickedIndex);
        if(teamDetail == null || teamDetail.team == null) {
            return;
        }
        
        // 在上一个页面中拿到队伍的id和名称
        Intent intent = new Intent();
        intent.putExtra("teamid", teamDetail.teamId);
        intent.putExtra("team_name", teamDetail.team.abbrName);
        
        // Region extras are added only as a pair, so the caller never gets a region name without
        // its code.
        if(teamDetail.team.region != null && teamDetail.team.regionCode != null) {
            intent.putExtra(ChooseRegionActivity.EXTRA_REGION_RESULT, teamDetail.team.region);
            intent.putExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID, teamDetail.team.regionCode);
        }
        
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
    }

}
