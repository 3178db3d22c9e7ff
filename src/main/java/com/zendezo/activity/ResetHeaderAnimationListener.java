/*
 * When the header animation ends, switches the back and more buttons to their white icons and
 * hides the yellow top view and the title. Start and repeat are ignored, so the views keep their
 * current state while the animation plays.
 */
package com.zendezo.activity;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

class ResetHeaderAnimationListener implements Animation.AnimationListener {
    final TeamPageActivity activity;

    ResetHeaderAnimationListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.backButton.setImageResource(R.drawable.topbar_icon_back_white);
        activity.moreButton.setImageResource(R.drawable.btn_point_white_selector);
        activity.topYellowView.setVisibility(View.GONE);
        activity.titleView.setVisibility(View.GONE);
    }
}
