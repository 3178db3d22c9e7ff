/*
 * When FrameTeam's collapse animation ends, switches the header to its light style: white more
 * button, white team name and white expansion icon, with topYellowView hidden. It mirrors
 * ExpandAnimationListener, which sets the dark style.
 */
package com.zendezo.activity;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

class CollapseAnimationListener implements Animation.AnimationListener {
    final FrameTeam team;

    CollapseAnimationListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * This runs at the end rather than the start, so the yellow bar stays visible while the
     * animation plays.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        team.moreButton.setImageResource(R.drawable.btn_more_white_selector);
        team.topYellowView.setVisibility(View.GONE);
        team.teamNameText.setTextColor(team.getResources().getColor(R.color.t4_white));
        team.nameExpansionIcon.setImageResource(R.drawable.page_icon_expansion_2_white);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
