/*
 * Touch listener that dims one stored view to 60% opacity on press and restores full opacity when
 * the gesture ends or is cancelled.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class BaseTouchAlphaListener implements View.OnTouchListener {
	final BaseActivity activity;
	final View view;
	BaseTouchAlphaListener(BaseActivity activity,View view){
		this.activity=activity;
		this.view=view;
	}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {  
        if(event.getAction() == MotionEvent.ACTION_DOWN){  
        	view.setAlpha(0.6f);
        }else if(event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP){
        	view.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;  
    }
}
