/*
 * Each time the first label grid's selection changes, shows that group's heading with the count
 * picked out of one.
 */
package com.zendezo.activity;

import com.zendezo.ui.adapter.LabelGridAdapter;

class LabelOneCountListener implements LabelGridAdapter.OnSelectionChangedListener {
    final LabelSettingActivity activity;

    LabelOneCountListener(LabelSettingActivity a) {
        activity = a;
    }

    @Override
    public void onSelectionChanged(int sum) {
        // labelType 1 takes the team heading and every other type the player heading; for example,
        // sum 1 gives "<heading> (1/1)".
        if (activity.labelType == 1) {
            // Until labelData and its heading are loaded, the title is left as it is.
            if (activity.labelData != null && activity.labelData.teamTypeFirst != null) {
                activity.levelTitle.setText(activity.labelData.teamTypeFirst+" ("+sum+"/1)");
            }
        }else {
            if (activity.labelData != null && activity.labelData.playerTypeFirst != null) {
                activity.levelTitle.setText(activity.labelData.playerTypeFirst+" ("+sum+"/1)");
            }
        }

    }
}
