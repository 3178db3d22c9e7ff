/*
 * Shows one row's swipe menu as a right-aligned horizontal strip of ImageViews, one per
 * SwipeMenuItem. Every button's click goes to onClick, which reports the menu and the button's
 * index to the listener. The row's adapter position is stored here through
 * SwipeMenuLayout.setPosition.
 */
package com.zendezo.ui.widget.swipemenu;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 侧滑后露出的菜单：菜单项横向排列，点击一项时通知监听。
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	public static interface OnSwipeMenuListener {
		void onMenuItemSelected(SwipeMenuView view, SwipeMenu menu, int index);
	}

	private SwipeMenu menu;
	private OnSwipeMenuListener listener;
	private int position;

	public SwipeMenuView(SwipeMenu menu) {
		super(menu.getContext());
		setOrientation(HORIZONTAL);
		setGravity(Gravity.RIGHT);
		setMenu(menu);
	}

	/** Rebuilds the item views for menu. */
	public void setMenu(SwipeMenu menu) {
		this.menu = menu;
		// Views from a previous menu are dropped, so the child order always matches the item
		// order.
		removeAllViews();
		for (SwipeMenuItem item : menu.getMenuItems()) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.CENTER);
			view.setBackgroundDrawable(item.getBackground());
			view.setImageDrawable(item.getIcon());
			view.setOnClickListener(this);
			addView(view, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
	}

	SwipeMenu getMenu() {
		return menu;
	}

	public void setListener(OnSwipeMenuListener listener) {
		this.listener = listener;
	}

	/** The adapter position of the row this menu belongs to. */
	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The only children are the item views, in item order, so indexOfChild gives the item's
		// index in the menu.
		if (listener != null) listener.onMenuItemSelected(this, menu, indexOfChild(v));
	}
}
