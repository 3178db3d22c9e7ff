/*
 * Describes one swipe menu button by resource ids and a width in px; SwipeMenuView turns it into
 * an ImageView of that width.
 */
package com.zendezo.ui.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、图标和宽度。
 */
public class SwipeMenuItem {
	private final Context context;
	private int backgroundRes;
	private int iconRes;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/** @param resId a color or drawable resource */
	public void setBackground(int resId) {
		backgroundRes = resId;
	}

	public void setIcon(int resId) {
		iconRes = resId;
	}

	/** @param width in px */
	public void setWidth(int width) {
		this.width = width;
	}

	Drawable getBackground() {
		// The drawable is loaded anew on every call; an id of 0 means no background and yields
		// null.
		return backgroundRes == 0 ? null : context.getResources().getDrawable(backgroundRes);
	}

	Drawable getIcon() {
		return iconRes == 0 ? null : context.getResources().getDrawable(iconRes);
	}

	int getWidth() {
		return width;
	}
}
