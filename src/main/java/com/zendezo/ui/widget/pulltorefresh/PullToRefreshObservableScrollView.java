/*
 * Uses an ObservableScrollView as the refreshable view, which is at the top when its own scrollY
 * is 0, and moves children declared in layout XML into it. Scroll callbacks come in two kinds: the
 * container's own scroll during a pull goes to the OnScrollChangedListener, and the inner view's
 * scroll goes to the ObservableScrollView listener.
 */
package com.zendezo.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zendezo.ui.widget.ObservableScrollView;

/**
 * 下拉刷新的ObservableScrollView。布局里写在它下面的子视图放进内部的ScrollView。
 */
public class PullToRefreshObservableScrollView extends PullToRefreshBase<ObservableScrollView> {

	/**
	 * Told of the container's scroll: t is minus the pull distance in px while pulling, 0 otherwise.
	 */
	public static interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener scrollChangedListener;

	public PullToRefreshObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ObservableScrollView createRefreshableView(Context context) {
		return new ObservableScrollView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The three-argument addView is where the other overloads and layout inflation end up; the
		// base constructor calls FrameLayout's version directly, so the header and the inner view
		// never pass through here.
		getRefreshableView().addView(child, index, params);
	}

	public void setOnScrollListener(OnScrollChangedListener listener) {
		scrollChangedListener = listener;
	}

	/** The inner ScrollView's own scroll goes to this listener. */
	public void setObservableScrollListener(ObservableScrollView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public boolean fullScroll(int direction) {
		return getRefreshableView().fullScroll(direction);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Passes on the container's scroll, not the inner view's, naming the inner view as its
		// source.
		if (scrollChangedListener != null) scrollChangedListener.onScrollChanged(getRefreshableView(), l, t, oldl, oldt);
	}
}
