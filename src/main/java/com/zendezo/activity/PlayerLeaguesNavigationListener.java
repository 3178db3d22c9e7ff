/*
 * Moves the league pager to the tab the user picks in the navigation bar.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.zendezo.ui.widget.NavigationView;

class PlayerLeaguesNavigationListener implements NavigationView.OnItemSelectedListener {
        final PlayerLeaguesActivity activity;
        PlayerLeaguesNavigationListener(PlayerLeaguesActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemSelected(int position) {
            Logger.info(this.activity.TAG, "onNavigationClick, position:" + position);

            // Skips when the pager already shows that page; PlayerLeaguesPageChangeListener makes
            // the same check the other way, so the two do not keep setting each other.
            if (this.activity.pager != null && this.activity.pager.getCurrentItem() != position) {
                this.activity.pager.setCurrentItem(position, true);
            }
        }
    }
