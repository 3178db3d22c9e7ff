/*
 * Handles the enroll button by routing the user according to how many pool teams the loaded ladder
 * holds. With more than one team it opens the preference settings screen. With exactly one, it
 * opens the enroll info editor for that team. Both screens are started for a result with request
 * code 0.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;

import com.zendezo.manager.PlayerManager;
import com.zendezo.model.TeamInfo;

/**
 * 指定报名按钮的Listener
 */
class EnrollClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;

    EnrollClickListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the ladder data has loaded.
        if (activity.ladderInfo == null) {
            return;
        }
        // Stops here when requireLogin returns false.
        if (!PlayerManager.getInstance().requireLogin(activity, null)) {
            return;
        }
        if (activity.ladderInfo.poolTeams.size() > 1) {
            Intent intent = new Intent(activity, LangyaPreferSettingActivity.class);
            intent.putExtra("ladderid", activity.ladderInfo.ladderId);
            activity.startActivityForResult(intent, 0);
        } else if (activity.ladderInfo.poolTeams.get(0).team != null) {
            Intent intent = new Intent(activity, LangyaEnrollInfoEditActivity.class);
            intent.putExtra("ladderid", activity.ladderInfo.ladderId);
            intent.putExtra("teamid", activity.ladderInfo.poolTeams.get(0).team.teamId);
            intent.putExtra("team_name", activity.ladderInfo.poolTeams.get(0).team.abbrName);
            // can_edit is true when the team's role passes TeamInfo.hasAnyFlag.
            intent.putExtra("can_edit", TeamInfo.hasAnyFlag(activity.ladderInfo.poolTeams.get(0).role));
            activity.startActivityForResult(intent, 0);
        }
    }
}
