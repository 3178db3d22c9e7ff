/*
 * Hosts a SwipeMenuListView in the pull-to-refresh container and supplies the sizes its rows need:
 * the content width each SwipeMenuLayout is given, and the width of the menu that sits to the
 * right of it.
 */
package com.zendezo.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zendezo.ui.widget.swipemenu.SwipeMenuListView;

/**
 * 下拉刷新的侧滑菜单列表。
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshBase<SwipeMenuListView> {

	/** 行菜单的宽度：消息列表的删除按钮宽 90dp */
	private static final float MENU_WIDTH_DP = 90;

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context) {
		return new SwipeMenuListView(context, null);
	}

	@Override
	protected boolean isReadyForPull() {
		SwipeMenuListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// Same top test as the plain list: an empty list, or an unscrolled first row at position
		// 0, lets a pull begin.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public int getHeaderViewsCount() {
		return getRefreshableView().getHeaderViewsCount();
	}

	/** A row's content width in px: the list's width, or the screen's before the list is laid out. */
	public int getContentWidth() {
		int width = getRefreshableView().getWidth();
		// A width of 0 means the list has not been laid out yet.
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	public int getMenuWidth() {
		// 90dp in px, e.g. 270 at density 3.
		return Math.round(MENU_WIDTH_DP * getResources().getDisplayMetrics().density);
	}
}
