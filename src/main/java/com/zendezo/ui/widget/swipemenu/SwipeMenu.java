/*
 * Holds the items of one row's swipe menu and whether that row may be swiped. SwipeMenuLayout asks
 * isSwipeEnabled before a swipe begins, and SwipeMenuView builds its buttons from the item list.
 */
package com.zendezo.ui.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：菜单项和行的类型。close() 之后这一行不能侧滑。
 */
public class SwipeMenu {
	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	private int viewType;
	private boolean closed;

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	/** The row of this menu cannot be swiped open any more. */
	public void close() {
		closed = true;
	}

	boolean isSwipeEnabled() {
		// A menu with no items is never swipeable, and nothing here clears closed, so a closed
		// menu stays unswipeable.
		return !closed && !items.isEmpty();
	}

	Context getContext() {
		return context;
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
