/*
 * For one ranked team, opens a team dialog with the team's id, logo, short name and score, plus
 * the current ladder id.
 */
package com.zendezo.activity.langya;

import android.view.View;

import com.zendezo.model.TeamRank;
import com.zendezo.ui.dialog.DialogHelper;

class TeamShareClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final TeamRank item;

    TeamShareClickListener(LangYaMainActivity activity, TeamRank item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Ranks with no team attached do nothing.
        if (item.team != null) {
            DialogHelper.createTeamDialog(activity, item.team.teamId, item.team.thumbLogo, item.team.abbrName, item.score, activity.ladderInfo.ladderId);
        }
    }
}
