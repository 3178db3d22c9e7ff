/*
 * Acts on the choice made in the per-team action dialog. The first entry opens the team's home
 * page. Any other entry, provided requireLogin returns true, opens that team's league sign-up
 * details for viewing only, with the team and league ids.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.PlayerManager;

class LeagueTeamsActionClickListener implements AdapterView.OnItemClickListener {
    /**
     * Index of the tapped team in the activity's teams list, captured when the dialog was opened.
     */
    final int position;
    final LeagueTeamsItemClickListener outer;

    LeagueTeamsActionClickListener(LeagueTeamsItemClickListener b, int p) {
        outer = b;
        position = p;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int which, long arg3) {
        
        if (which == 0) {
            // 查看球队主页
            Intent intent = new Intent(outer.activity, TeamPageActivity.class);
            intent.putExtra("teamid", outer.activity.teams.get(position).teamId);
            outer.activity.startActivity(intent);
        } else {
            // Nothing is opened unless requireLogin returns true.
            if (PlayerManager.getInstance().requireLogin(outer.activity, null)) {
                Intent intent = new Intent(outer.activity, CheckLeagueMemberActivity.class);
                intent.putExtra("can_edit", false); // 查看他人
                intent.putExtra("teamid", outer.activity.teams.get(position).teamId);
                intent.putExtra("leagueid", outer.activity.leagueId);
                intent.putExtra("from_check_other", true);
                
                outer.activity.startActivity(intent);
            }
        }
    }        
}
