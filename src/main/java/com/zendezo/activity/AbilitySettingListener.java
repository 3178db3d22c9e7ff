/*
 * Forwards ability-adapter change callbacks into the views of the owning AbilitySettingActivity:
 * the running total goes to the point counter, and the per-item values redraw the chart against
 * activity.nameList.
 */
package com.zendezo.activity;

import com.zendezo.ui.adapter.AbilitySettingAdapter;

import java.util.ArrayList;

class AbilitySettingListener implements AbilitySettingAdapter.OnAbilityChangeListener {
    final AbilitySettingActivity activity;

    AbilitySettingListener(AbilitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int total) {
        activity.pointCountView.setText("" + total);
    }

    @Override
    public void onValuesChanged(ArrayList<Integer> bones) {
        activity.chartView.setData(activity.nameList, null, bones);
    }
}
