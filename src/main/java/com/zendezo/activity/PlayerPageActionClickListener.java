/*
 * Sends an unfollow request for the shown player each time the attached view is clicked, with no
 * confirmation step.
 */
package com.zendezo.activity;

import android.view.View;

class PlayerPageActionClickListener implements View.OnClickListener{
        final PlayerPageActivity activity;
        PlayerPageActionClickListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            this.activity.requestUnfollow();
        }
    }
