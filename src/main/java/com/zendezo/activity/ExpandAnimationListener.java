/*
 * Switches FrameTeam's header to its dark style as soon as an expand animation starts:
 * topYellowView shown, dark more button and expansion icon, black team name.
 * CollapseAnimationListener acts at the end instead, so the yellow bar stays visible during both
 * animations.
 */
package com.zendezo.activity;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

class ExpandAnimationListener implements Animation.AnimationListener {
    final FrameTeam team;

    ExpandAnimationListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        team.topYellowView.setVisibility(View.VISIBLE);
        team.moreButton.setImageResource(R.drawable.btn_more_selector);
        team.teamNameText.setTextColor(team.getResources().getColor(R.color.t1_black));
        team.nameExpansionIcon.setImageResource(R.drawable.page_icon_expansion_2_black);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
