/*
 * Starts a new player data load each time the attached view is clicked.
 */
package com.zendezo.activity;

import android.view.View;

class PlayerPageReloadClickListener implements View.OnClickListener{
        final PlayerPageActivity activity;
        PlayerPageReloadClickListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            this.activity.loadPlayerData();
        }
    }
