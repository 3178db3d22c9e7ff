/*
 * Puts a ZendezoWebview in the pull-to-refresh container; a pull can begin when the page is
 * scrolled to its top and pulling is enabled.
 */
package com.zendezo.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zendezo.activity.webview.ZendezoWebview;

/**
 * 下拉刷新的网页视图；网页可以关掉下拉刷新。
 */
public class PullToRefreshWebView extends PullToRefreshBase<ZendezoWebview> {

	private boolean pullToRefreshEnabled = true;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ZendezoWebview createRefreshableView(Context context) {
		return new ZendezoWebview(context, null);
	}

	@Override
	protected boolean isReadyForPull() {
		// Turning the flag off only stops new drags from starting; a refresh that is already
		// running still needs onRefreshComplete.
		return pullToRefreshEnabled && getRefreshableView().getScrollY() == 0;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullToRefreshEnabled = enabled;
	}
}
