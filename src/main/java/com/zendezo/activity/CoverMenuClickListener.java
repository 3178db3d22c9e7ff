/*
 * Handles a tap in the team cover menu: it records the team id on FrameTeam and opens the image
 * picker with the team's pick request code.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamInfo;
import com.zendezo.ui.dialog.ImagePicker;

/**
 * Only the first row of the list starts a cover image pick; every other row is ignored.
 */
class CoverMenuClickListener implements AdapterView.OnItemClickListener {
    final FrameTeam team;
    final TeamInfo teamData;

    CoverMenuClickListener(FrameTeam team, TeamInfo teamData) {
        this.team = team;
        this.teamData = teamData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            return;
        }

        // The team id is stored first so the upload callback knows which team the picked cover
        // belongs to.
        team.coverName = teamData.teamId;
        // The pick result comes back to the owning activity under team.requestPickImage.
        ImagePicker.pickImage(team.getActivity(), team.requestPickImage);
    }
}
