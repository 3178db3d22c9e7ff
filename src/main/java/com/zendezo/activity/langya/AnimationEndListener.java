/*
 * When an animation on the main activity ends, hides the top yellow view, switches the back and
 * more icons in the title bar to these drawables and clears the team name text.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

class AnimationEndListener implements Animation.AnimationListener {
    final LangYaMainActivity activity;

    AnimationEndListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Start and repeat events are ignored, so all of the state change happens in onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topYellowView.setVisibility(View.GONE);
        activity.titleBack.setImageResource(R.drawable.top_bar_back_icon);
        activity.titleMore.setImageResource(R.drawable.btn_point_white_selector);
        activity.teamNameText.setText("");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
