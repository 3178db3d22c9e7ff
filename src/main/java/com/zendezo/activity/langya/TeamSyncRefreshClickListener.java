/*
 * Clears the status of the order's team for the current ladder and then calls goEnrollInfo on the
 * main activity.
 */
package com.zendezo.activity.langya;

import android.view.View;

import com.zendezo.model.Ladder.TradeOrder;

/**
 * 球队状态同步的listener, 与TeamSyncClickListener相同
 */
class TeamSyncRefreshClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final TradeOrder payOrder;

    TeamSyncRefreshClickListener(LangYaMainActivity activity, TradeOrder payOrder) {
        this.activity = activity;
        this.payOrder = payOrder;
    }

    @Override
    public void onClick(View v) {
        // ladderInfo and payOrder.team are read without checks, so both must be set before any
        // click.
        activity.clearTeamStatus(activity.ladderInfo.ladderId, payOrder.team.teamId);
        activity.goEnrollInfo();
    }
}
