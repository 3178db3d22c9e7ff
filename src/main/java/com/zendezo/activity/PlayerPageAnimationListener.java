/*
 * Runs when an animation on the player page ends, switching the back and more icons to their white
 * variants and hiding the yellow top bar and the title text.
 */
package com.zendezo.activity;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

class PlayerPageAnimationListener implements Animation.AnimationListener{
        final PlayerPageActivity activity;
        PlayerPageAnimationListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onAnimationEnd(Animation animation) {


            // Icon and visibility changes happen only in onAnimationEnd, so they take effect once
            // the animation has finished playing.
            activity.backImage
                    .setImageResource(R.drawable.topbar_icon_back_white);
            activity.moreImage
                    .setImageResource(R.drawable.btn_point_white_selector);

            // GONE rather than INVISIBLE also removes both views from the layout.
            activity.topYellowView.setVisibility(View.GONE);
            activity.titleText.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
