/*
 * Opens LangyaEnrollInfoEditActivity for the tapped team in primaryItems. It passes the ladder id,
 * team id, short team name and whether the row's role allows editing, and expects a result under
 * request code 0.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamInfo;

class PreferTeamItemClickListener implements AdapterView.OnItemClickListener {
    final LangyaPreferSettingActivity activity;

    PreferTeamItemClickListener(LangyaPreferSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows without a team do nothing; position indexes primaryItems directly, with no header
        // offset.
        if (activity.primaryItems.get(position).team != null) {
            Intent enrollIntent = new Intent(activity, LangyaEnrollInfoEditActivity.class);
            enrollIntent.putExtra("ladderid", activity.settingData.ladderId);
            enrollIntent.putExtra("teamid", activity.primaryItems.get(position).team.teamId);
            enrollIntent.putExtra("team_name", activity.primaryItems.get(position).team.abbrName);
            // can_edit is true when TeamInfo.hasAnyFlag finds any flag set in the row's role.
            enrollIntent.putExtra("can_edit", TeamInfo.hasAnyFlag(activity.primaryItems.get(position).role));
            activity.startActivityForResult(enrollIntent, 0);
        }
    }
}
