/*
 * SeekBar that caps user-driven progress. It installs its own change listener on the superclass,
 * pushes user progress above upperLimit back to the limit, and forwards every event to the
 * listener passed to setOnSeekBarChangeListener, which is only stored. Progress set in code is not
 * capped.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 有上限的SeekBar：用户拖动时进度不超过 setUpperLimit 设的值。
 */
public class LimitSeekBar extends SeekBar {

	private int upperLimit = Integer.MAX_VALUE;
	private OnSeekBarChangeListener listener;
	/** 把进度拉回上限时不通知监听 */
	private boolean clamping;

	public LimitSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Skips the nested callback that setProgress below raises, so the client sees one
				// event, with the progress equal to the limit.
				if (clamping) return;
				if (fromUser && progress > upperLimit) {
					clamping = true;
					setProgress(upperLimit);
					clamping = false;
					progress = upperLimit;
				}
				if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (listener != null) listener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (listener != null) listener.onStopTrackingTouch(seekBar);
			}
		});
	}

	public void setUpperLimit(int limit) {
		upperLimit = limit;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
	}
}
