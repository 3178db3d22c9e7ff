/*
 * Finishes the player page activity when the attached view is clicked; no result is set by this
 * listener.
 */
package com.zendezo.activity;

import android.view.View;

class PlayerPageBackClickListener implements View.OnClickListener{

        final PlayerPageActivity activity;

        PlayerPageBackClickListener(PlayerPageActivity playerPageActivity){
            this.activity = playerPageActivity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
