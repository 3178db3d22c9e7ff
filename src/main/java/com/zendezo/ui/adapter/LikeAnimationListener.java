/*
 * Shows a like icon while its animation plays and hides it once the animation ends, so each icon
 * is visible only during its own run; repeats change nothing.
 */
package com.zendezo.ui.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class LikeAnimationListener implements Animation.AnimationListener {
	final MatchAdapter.MatchHolder holder;
	final ImageView imageView;
	LikeAnimationListener(MatchAdapter.MatchHolder holder, ImageView imageView) {
		this.holder = holder;
		this.imageView = imageView;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		imageView.setVisibility(View.GONE);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		imageView.setVisibility(View.VISIBLE);
	}
}
