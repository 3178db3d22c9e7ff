/*
 * Restyles LangYaMainActivity's title bar when an animation starts: it shows the yellow top view,
 * swaps the back and more icons, and sets the title text. End and repeat do nothing.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.view.animation.Animation;

import com.zendezo.R;

class MainAnimationListener implements Animation.AnimationListener {
	final LangYaMainActivity activity;
	MainAnimationListener(LangYaMainActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.topYellowView.setVisibility(View.VISIBLE);
		
		activity.titleBack.setImageResource(R.drawable.btn_topbar_back);
		activity.titleMore.setImageResource(R.drawable.btn_point_selector);
		activity.teamNameText.setText("狼牙排位赛");
	}
}
