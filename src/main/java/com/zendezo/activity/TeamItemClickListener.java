package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class TeamItemClickListener implements AdapterView.OnItemClickListener {
   final FrameTeam team;

   TeamItemClickListener(FrameTeam var1) {
      this.team = var1;
   }

   @Override
   public void onItemClick(AdapterView<?> var1, View var2, int var3, long var4) {
      // Position is used directly as the index, so this list must have no header views.
      String var6 = this.team.teamData.teams.get(var3).teamId;
      // Tapping the current default team does nothing.
      if(!var6.equals(this.team.teamData.defaultTeamId)) {
         this.team.teamData.defaultTeamId = var6;
         // A null default team means no cached data yet, so a loader is shown. Otherwise the
         // cached team is drawn immediately while it reloads.
         if(this.team.teamData.getDefaultTeam() == null) {
            this.team.showLoading("数据加载中");
         } else {
            this.team.refreshView();
         }

         this.team.loadTeam(true, var6);
      }

   }
}
