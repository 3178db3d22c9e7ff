/*
 * Switches the team page to the tapped team; tapping the current default team does nothing.
 * Otherwise the id becomes the default, the view redraws at once when getDefaultTeam already has
 * data and shows the loading dialog when it has none, and then the team is reloaded.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class TeamItemClickListener implements AdapterView.OnItemClickListener {
   final FrameTeam team;

   TeamItemClickListener(FrameTeam team) {
      this.team = team;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      String teamId = this.team.teamData.teams.get(position).teamId;
      if(!teamId.equals(this.team.teamData.defaultTeamId)) {
         this.team.teamData.defaultTeamId = teamId;
         if(this.team.teamData.getDefaultTeam() == null) {
            this.team.showLoading("数据加载中");
         } else {
            this.team.refreshView();
         }

         this.team.loadTeam(true, teamId);
      }

   }
}
