/*
 * Second step of the pull for earlier matches. Unless a load is already running, it sets
 * loadingEarlier, adds a loading view as a header at the top of the all-matches list, and after
 * 1500 ms hands over to RaceFirstPageRunnable.
 */
package com.zendezo.activity.langya;

import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.log.MainThreadHandler;

class RaceFooterRunnable implements Runnable {

    final RaceRefreshRunnable runnable;

    RaceFooterRunnable(RaceRefreshRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // loadingEarlier keeps repeated pulls from stacking headers and requests.
        if (!runnable.listener.activity.loadingEarlier) {
            runnable.listener.activity.loadingEarlier = true;
            // The placeholder is inflated once and reused, with a transparent background.
            if (runnable.listener.activity.placeholderView == null) {
                runnable.listener.activity.placeholderView = LayoutInflater.from(
                        runnable.listener.activity).inflate(R.layout
                        .pull_to_refresh_footer, null);
                runnable.listener.activity.placeholderView.findViewById(R.id
                                .pull_to_refresh_footer)
                        .setBackgroundResource(R.color.transparent);
            }
            runnable.listener.activity.allRaceListView.addHeaderView(runnable.listener.activity
                    .placeholderView);
            MainThreadHandler.getMainHandler().postDelayed(new RaceFirstPageRunnable(this),
                    1500);
        }
    }
}
