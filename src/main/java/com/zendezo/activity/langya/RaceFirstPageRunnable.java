/*
 * Last step of the pull for earlier matches, run 1500 ms after RaceFooterRunnable adds the
 * placeholder header. It requests matches before the first listed one, or undoes the placeholder
 * when the list has one item or fewer.
 */
package com.zendezo.activity.langya;

import com.zendezo.model.MatchList;

class RaceFirstPageRunnable implements Runnable {

    final RaceFooterRunnable runnable;

    RaceFirstPageRunnable(RaceFooterRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // The first item may carry no match, so the second item's match is used instead.
        if (runnable.runnable.listener.activity.allRaceItems.size() > 1) {
            MatchList.Match targetMatch;
            if (runnable.runnable.listener.activity.allRaceItems.get(0).match != null) {
                targetMatch = runnable.runnable.listener.activity.allRaceItems.get(0).match;
            } else {
                targetMatch = runnable.runnable.listener.activity.allRaceItems.get(1).match;
            }
            if (targetMatch != null && targetMatch.info != null) {
                // Operation 0 asks for earlier matches anchored on this begin time and match id;
                // RaceLoadCallback later removes the header and clears loadingEarlier.
                runnable.runnable.listener.activity.sendMatchOperation(0, targetMatch.info.beginTime,
                        targetMatch.info.matchId);
            }
        } else {
            if (runnable.runnable.listener.activity.placeholderView != null) {
                runnable.runnable.listener.activity.allRaceListView.removeHeaderView(runnable
                        .runnable.listener.activity.placeholderView);
            }
            // Cleared here so the next pull can start again.
            runnable.runnable.listener.activity.loadingEarlier = false;
        }
    }
}
