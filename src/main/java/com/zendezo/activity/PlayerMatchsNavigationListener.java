/*
 * Moves the matches pager to the tab chosen in the navigation bar.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.zendezo.ui.widget.NavigationView;

class PlayerMatchsNavigationListener implements NavigationView.OnItemSelectedListener {
        final PlayerMatchsActivity activity;
        PlayerMatchsNavigationListener(PlayerMatchsActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemSelected(int position) {
            Logger.info(this.activity.TAG, "onNavigationClick, position:" + position);

            // The pager is moved only when it shows a different page;
            // PlayerMatchsPageChangeListener makes the mirror check, so the two do not echo each
            // other.
            if (this.activity.viewPager != null
                    && this.activity.viewPager.getCurrentItem() != position) {
                this.activity.viewPager.setCurrentItem(position, true);
            }

        }
    }
