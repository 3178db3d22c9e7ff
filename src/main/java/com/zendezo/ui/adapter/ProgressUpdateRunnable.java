/*
 * Redraws the holder's bar with updateBar, using the value the adapter stores for the holder's
 * current position.
 */
package com.zendezo.ui.adapter;

class ProgressUpdateRunnable implements Runnable {

    final AbilitySettingAdapter.AbilitySettingHolder holder;

    ProgressUpdateRunnable(AbilitySettingAdapter.AbilitySettingHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {

        holder.updateBar(holder.adapter.values.get(holder.position));
    }
}
