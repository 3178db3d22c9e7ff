/*
 * Clears the stored status of the order's team for this ladder, then reloads enroll info.
 */
package com.zendezo.activity.langya;

import android.view.View;

import com.zendezo.model.Ladder.TradeOrder;

/**
 * 球队状态同步按钮的listener
 */
class TeamSyncClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final TradeOrder payOrder;

    TeamSyncClickListener(LangYaMainActivity activity, TradeOrder payOrder) {
        this.activity = activity;
        this.payOrder = payOrder;
    }

    @Override
    public void onClick(View v) {
        // ladderInfo and payOrder.team must both be set before a click, since both are read
        // without a check.
        activity.clearTeamStatus(activity.ladderInfo.ladderId, payOrder.team.teamId);
        activity.goEnrollInfo();
    }
}
