/*
 * Switches the player page top bar to its solid state as the fade-in begins, so the yellow
 * background and title are already visible while the animation plays.
 */
package com.zendezo.activity;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

/**
 * On start of the fade-in the top bar shows its yellow background and title, with the dark back
 * and more icons; the reverse of PlayerPageAnimationListener.
 */
class FadeInAnimationListener implements Animation.AnimationListener {
    final PlayerPageActivity activity;

    FadeInAnimationListener(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Everything changes at the start, so the end and repeat callbacks have nothing left to
        // do.
        activity.topYellowView.setVisibility(View.VISIBLE);
        activity.titleText.setVisibility(View.VISIBLE);
        activity.backImage.setImageResource(R.drawable.btn_topbar_back);
        activity.moreImage.setImageResource(R.drawable.btn_point_selector);
    }
}
