/*
 * Keeps the adapter's values list and its shared offset in step with one seek bar.
 * onStartTrackingTouch records the bar's starting value and caps the bar with computeTotal. Each
 * progress change stores the new value and redraws the bar and its label. For user drags it also
 * moves the difference into offset, clamping at zero, before telling the adapter's listener.
 */
package com.zendezo.ui.adapter;

import android.widget.SeekBar;

import com.zendezo.log.Logger;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final AbilitySettingAdapter.AbilitySettingHolder holder;

    SeekBarChangeListener(AbilitySettingAdapter.AbilitySettingHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        Logger.debug("seekbar", "onProgressChanged, progress:" + i + " fromUser:" + fromUser);
        holder.adapter.values.set(holder.position, i);
        holder.updateBar(holder.adapter.values.get(holder.position));
        holder.dataText.setText("" + String.valueOf(holder.adapter.values.get(holder.position)));
        if (fromUser) {
            // Example: offset 3, holder.value 5 and a drag to 10 give 3 + 5 - 10 = -2, so the bar
            // is set back to 8 and offset becomes 0.
            holder.adapter.offset = holder.adapter.offset + holder.value - holder.adapter.values.get(holder.position);
            // The remaining points may not drop below zero; take the excess back from this bar
            if (holder.adapter.offset < 0) {
                holder.adapter.values.set(holder.position, holder.adapter.values.get(holder.position) + holder.adapter.offset);
                holder.adapter.offset = 0;
                seekBar.setProgress(holder.adapter.values.get(holder.position));
            }

            if (holder.adapter.listener != null) {
                holder.adapter.listener.onValueChanged(holder.adapter.offset);
                holder.adapter.listener.onValuesChanged(holder.adapter.values);
            }
        }
        // Becomes the baseline for the next change's difference.
        holder.value = holder.adapter.values.get(holder.position);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("seekbar", "onStartTrackingTouch");
        holder.adapter.values.set(holder.position, holder.seekBar.getProgress());
        holder.value = holder.adapter.values.get(holder.position);
        holder.seekBar.setUpperLimit(holder.computeTotal());

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("seekbar", "onStopTrackingTouch");
    }
}
