/*
 * Switches the yellow top bar animation on or off from the vertical scroll offset.
 */
package com.zendezo.activity;

import com.zendezo.ui.widget.ObservableScrollView;

class PlayerPageObservableScrollListener implements ObservableScrollView.OnScrollListener {
        final PlayerPageActivity activity;
        PlayerPageObservableScrollListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onScrolled(ObservableScrollView view, int l, int t, int oldl, int oldt) {
            // A t of 251 calls animateTopYellow(true), and a t of 250 or less calls it with false;
            // the call is made on every scroll event.
            if (t > 250) {
                this.activity.animateTopYellow(true);
            } else {
                this.activity.animateTopYellow(false);
            }
        }
    }
