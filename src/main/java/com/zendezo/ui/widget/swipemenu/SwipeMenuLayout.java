/*
 * Holds a list row's content and its SwipeMenuView side by side, and swipes by scrolling itself
 * horizontally. A scrollX of 0 shows only the content, and a scrollX equal to the menu width shows
 * the whole menu. SwipeMenuListView drives it in order: startSwipe, then swipe for each move, then
 * settle on release. closeMenu jumps back without animation.
 */
package com.zendezo.ui.widget.swipemenu;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 列表的一行：内容在左，菜单紧挨在内容右边（行外）。侧滑时整行向左滚动，露出菜单。
 */
public class SwipeMenuLayout extends FrameLayout {
	private final View contentView;
	private final SwipeMenuView menuView;
	private final int menuWidth;
	private int startScrollX;
	private ObjectAnimator animator;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView, int contentWidth, int menuWidth) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		this.menuWidth = menuWidth;
		// The content gets a fixed width, e.g. the list's width, so the menu placed after it
		// starts beyond the row's visible right edge.
		addView(contentView, new LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
	}

	/** The menu is as high as the row; rows are measured with an unbounded height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first pass measured the MATCH_PARENT menu against the list's unbounded height;
		// measuring again at the row's own height makes the buttons fill the row.
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = contentView.getRight();
		// FrameLayout stacked the menu at the left over the content; this moves it to start at the
		// content's right edge.
		menuView.layout(x, 0, x + menuWidth, bottom - top);
	}

	public View getContentView() {
		return contentView;
	}

	public SwipeMenuView getMenuView() {
		return menuView;
	}

	public void setPosition(int position) {
		menuView.setPosition(position);
	}

	public void closeMenu() {
		if (animator != null) animator.cancel();
		scrollTo(0, 0);
	}

	boolean isSwipeEnabled() {
		return menuView.getMenu().isSwipeEnabled();
	}

	void startSwipe() {
		if (animator != null) animator.cancel();
		// Remembers the scroll where the finger took over, so a swipe on an open row continues
		// from the open position.
		startScrollX = getScrollX();
	}

	/** Follows the finger: distance px to the left of where the swipe started. */
	void swipe(float distance) {
		// Clamped to 0..menuWidth: with a 270px menu, starting open at 270 with the finger moving
		// 100px right (distance -100) gives 170.
		scrollTo((int) Math.max(0, Math.min(menuWidth, startScrollX + distance)), 0);
	}

	/** Opens fully when more than half the menu shows, else closes; returns whether it is open. */
	boolean settle() {
		// With a 270px menu the threshold is 135, so 170 opens fully and 100 closes.
		boolean open = getScrollX() > menuWidth / 2;
		animator = ObjectAnimator.ofInt(this, "scrollX", open ? menuWidth : 0);
		animator.setDuration(200);
		animator.start();
		return open;
	}
}
