/*
 * Switches TeamPageActivity's top bar to its shown look at the start of the show animation, making
 * the yellow background, title and dark icons visible; repeat and end do nothing.
 */
package com.zendezo.activity;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

/**
 * Shows the yellow header with dark icons and the title as soon as the show animation starts.
 */
class ShowHeaderAnimationListener implements Animation.AnimationListener {
    final TeamPageActivity activity;

    ShowHeaderAnimationListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Dark icons are used because the header behind them turns yellow.
        activity.topYellowView.setVisibility(View.VISIBLE);
        // Done in onAnimationStart rather than onAnimationEnd so the views are visible for the
        // whole animation.
        activity.titleView.setVisibility(View.VISIBLE);
        activity.backButton.setImageResource(R.drawable.btn_topbar_back);
        activity.moreButton.setImageResource(R.drawable.btn_point_selector);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
