/*
 * GridView that listens to its own scrolling and reduces AbsListView's three scroll states to two:
 * a fling is FAST_MOVING, while idle and touch scrolling are STOP_MOVING. Only changes between
 * these two states reach the single attached listener.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 报告滚动快慢的GridView：甩动时为 FAST_MOVING，其余为 STOP_MOVING，适配器据此在快速滑动时不加载图片。
 */
public class GridViewExt extends GridView implements AbsListView.OnScrollListener {

	public static interface OnScrollStateChangedListener {
		void onScrollStateChanged(ScrollState state);
	}

	public static enum ScrollState {
		STOP_MOVING, FAST_MOVING
	}

	private OnScrollStateChangedListener scrollStateListener;
	private ScrollState scrollState = ScrollState.STOP_MOVING;

	public GridViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The grid registers itself here, so a later setOnScrollListener call from outside would
		// replace it and end the reports.
		setOnScrollListener(this);
	}

	/** @param listener told when the scroll state changes, usually the grid's adapter */
	public void attachAdapter(OnScrollStateChangedListener listener) {
		scrollStateListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		ScrollState newState = state == SCROLL_STATE_FLING ? ScrollState.FAST_MOVING : ScrollState.STOP_MOVING;
		// Going from touch scroll to idle maps STOP_MOVING to STOP_MOVING and is dropped, so the
		// listener hears only flings starting and ending.
		if (newState == scrollState) return;
		scrollState = newState;
		if (scrollStateListener != null) scrollStateListener.onScrollStateChanged(newState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
