/*
 * When the top bar animation ends, switches the back and share buttons to their white icons and
 * hides the top bar; the start and repeat events do nothing.
 */
package com.zendezo.activity;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

class TopBarAnimationListener implements Animation.AnimationListener {
    final LeaguePageActivity activity;

    TopBarAnimationListener(LeaguePageActivity a) {
        activity = a;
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
        activity.shareButton.setImageResource(R.drawable.btn_point_white_selector);
        // INVISIBLE keeps the bar's space in the layout while hiding it.
        activity.topBar.setVisibility(View.INVISIBLE);
    }
}
