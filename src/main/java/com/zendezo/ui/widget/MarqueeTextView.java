/*
 * Scrolls its text horizontally as a marquee: start measures the text width and posts the view
 * itself as a delayed Runnable, and each run moves the scroll position two pixels and reposts
 * itself every 30 ms while stopped is false. Once the offset reaches the text width, the text
 * jumps to minus the view width so it re-enters from the right edge. stop clears the flag and
 * drops pending callbacks, ending the loop.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView implements Runnable {
	private int textWidth;

	private int scrollOffset;
	public boolean stopped;

	public MarqueeTextView(Context context) {
		super(context);
		textWidth = 0;
		scrollOffset = 0;
		stopped = true;
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textWidth = 0;
		scrollOffset = 0;
		stopped = true;
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textWidth = 0;
		scrollOffset = 0;
		stopped = true;
	}

	public void stop() {
		stopped = true;
		removeCallbacks(this);
	}

	public void start(long delayMillis) {
		stopped = false;
		// Dropping pending callbacks first keeps repeated start calls from running two scroll
		// loops at once.
		removeCallbacks(this);
		scrollOffset = 0;
		textWidth = (int) getPaint().measureText(getText().toString());
		postDelayed(this, delayMillis);
	}

	@Override
	public void run() {
		scrollOffset += 2;
		scrollTo(scrollOffset, 0);
		if (!stopped) {
			if (scrollOffset >= textWidth) {
				// 滚动完成，从右侧边缘重新开始滚动
				scrollTo(-getWidth(), 0);
				scrollOffset = -getWidth();
			}
			// 每 30 毫秒滚动两个像素
			postDelayed(this, 30);
		}
	}

	@Override
	public void setText(CharSequence text, android.widget.TextView.BufferType type) {
		super.setText(text, type);
		// Width is measured on every call, so the wrap point follows the current text.
		// 每次调用 setText 的时候测量文本宽度
		textWidth = (int) getPaint().measureText(getText().toString());
	}


}
