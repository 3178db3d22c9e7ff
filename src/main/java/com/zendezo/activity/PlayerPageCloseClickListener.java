/*
 * Finishes the player page on click in the same way as PlayerPageBackClickListener, keeping any
 * result set earlier.
 */
package com.zendezo.activity;

import android.view.View;

class PlayerPageCloseClickListener implements View.OnClickListener{
        final PlayerPageActivity activity;
        PlayerPageCloseClickListener(PlayerPageActivity activiy){
            this.activity = activiy;
        }
        @Override
        public void onClick(View v) {
            this.activity.finish();
        }
    }
