/*
 * Sends a follow request when clicked, passing the flag fixed at construction to
 * sendFollowRequest.
 */
package com.zendezo.activity;

import android.view.View;

class PlayerPageToggleClickListener implements View.OnClickListener {

        final PlayerPageActivity activity;
        final boolean expanded;

        PlayerPageToggleClickListener(PlayerPageActivity activity, boolean expanded){
            this.activity = activity;
            this.expanded = expanded;
        }

        @Override
        public void onClick(View v) {
                // The flag is set when the listener is built, so each flag value needs its own
                // listener instance.
                this.activity.sendFollowRequest(expanded);
        }
    };
