package com.zendezo.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {

	final HorizontalListView listView;

	HorizontalTouchListener(HorizontalListView listView) {
		this.listView = listView;
	}

	/**
	 * Forwards the touch event to the list's gesture detector.
	 * 
	 * @param event
	 *            触摸事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		System.out.println("HLV onScroll, event: " + event.getAction());
		// The detector's result decides whether the touch is consumed. Every action is also
		// printed to stdout.
		return listView.gestureDetector.onTouchEvent(event);
	}
}
