/*
 * Runs the entry animation for an ActionSheetDialog. It makes the background visible and fades it
 * in over 200 ms, while the button container slides up into place over 400 ms with deceleration.
 */
package com.zendezo.ui.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

class ShowAnimationRunnable implements Runnable {

	final ActionSheetDialog dialog;

	ShowAnimationRunnable(ActionSheetDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.background.setVisibility(View.VISIBLE);
		// Starts one container height below the final position. For example, a container 300 px
		// tall moves from 300 to 0.
		dialog.slideAnimation = new TranslateAnimation(0, 0, dialog.buttonContainer.getHeight(), 0);
		dialog.slideAnimation.setFillEnabled(true);
		dialog.slideAnimation.setInterpolator(AnimationUtils.loadInterpolator(dialog.context, android.R.anim.decelerate_interpolator));
		dialog.slideAnimation.setDuration(400);
		dialog.buttonContainer.startAnimation(dialog.slideAnimation);
		//背景色渐变动画
		AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
		animation1.setFillEnabled(true);
		animation1.setDuration(200);
		dialog.background.startAnimation(animation1);
	}
}
