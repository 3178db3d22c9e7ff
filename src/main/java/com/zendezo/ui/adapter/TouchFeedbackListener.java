/*
 * Dims a view to 60% opacity when a touch goes down and restores full opacity on release or
 * cancel; returning false leaves the event to the view's own click handling.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchFeedbackListener implements View.OnTouchListener {
	final MatchAdapter outer;
	final View targetView;
	
	TouchFeedbackListener(MatchAdapter outer, View targetView) {
		this.outer = outer;
		this.targetView = targetView;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			targetView.setAlpha(0.6F);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			targetView.setAlpha(1.0F);
		}
		return false;
	}
}
