/*
 * Each time the second label grid's selection changes, shows that group's heading with the count
 * picked out of three; for example, sum 2 gives "<heading> (2/3)".
 */
package com.zendezo.activity;

import com.zendezo.ui.adapter.LabelGridAdapter;

class LabelThreeCountListener implements LabelGridAdapter.OnSelectionChangedListener {

    final LabelSettingActivity activity;

    LabelThreeCountListener(LabelSettingActivity a) {
        activity = a;
    }

    @Override
    public void onSelectionChanged(int sum) {
        // labelType 1 takes teamTypeSecond and every other type takes playerTypeSecond; a missing
        // heading or labelData skips the update.
        if (activity.labelType == 1) {
            if (activity.labelData != null && activity.labelData.teamTypeSecond != null) {
                activity.technologyTitle.setText(activity.labelData.teamTypeSecond+" ("+sum+"/3)");
            }
        }else {
            if (activity.labelData != null && activity.labelData.playerTypeSecond != null) {
                activity.technologyTitle.setText(activity.labelData.playerTypeSecond+" ("+sum+"/3)");
            }
        }
    }
}
