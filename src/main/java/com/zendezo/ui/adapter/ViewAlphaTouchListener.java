/*
 * Dims a given view to 60 percent opacity when a press starts and restores full opacity when it
 * ends or is cancelled.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ViewAlphaTouchListener implements View.OnTouchListener {
	
	final MatchCardAdapter parent;
	final View view;
	
	ViewAlphaTouchListener(MatchCardAdapter adapter, View view) {
		this.parent = adapter;
		this.view = view;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setAlpha(0.6f);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			view.setAlpha(1f);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			view.setAlpha(1f);
		}
		// Returning false leaves the event unconsumed, so click handling on the touched view still
		// runs.
		return false;
	}
}
