package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamRank;
import com.zendezo.ui.dialog.DialogHelper;

/**
 * Opens a team dialog when a team row in the pool screen's list is tapped.
 */
class PoolItemClickListener implements AdapterView.OnItemClickListener {
    final LangyaPoolActivity activity;

    PoolItemClickListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so their count is subtracted; with 1 header,
        // position 3 maps to teamMembers index 2.
        int trIndex = position - this.activity.teamList.getHeaderViewsCount();
        // Taps on headers (negative index) or rows past the list end are ignored, as are entries
        // with no rank or no team.
        if (trIndex >= 0 && trIndex < this.activity.teamMembers.size()) {
            TeamRank rank = this.activity.teamMembers.get(trIndex);
            if (rank != null && rank.team != null) {
                DialogHelper.createTeamDialog(this.activity, rank.team.teamId, rank.team.thumbLogo, rank.team.abbrName, rank.score, this.activity.ladderId);
            }
        }
    }
}
