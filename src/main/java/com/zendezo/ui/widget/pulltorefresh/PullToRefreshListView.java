/*
 * Puts a ListView in the pull-to-refresh container and builds a load-more trigger on the list's
 * scroll callbacks. The container registers itself as the list's scroll listener, detects when the
 * last row comes into view, and then forwards every callback to the caller's listener. The other
 * public methods pass straight through to the inner list.
 */
package com.zendezo.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的ListView；列表的最后一项出现时通知加载更多监听。列表的方法转给内部的ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * The caller's listener, kept here because this class occupies the inner list's scroll
	 * listener slot.
	 */
	private AbsListView.OnScrollListener scrollListener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Whether the last row was visible at the previous onScroll, so loading more fires only when
	 * the row goes from hidden to visible.
	 */
	private boolean lastItemVisible;
	private int footerOffset;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Claims the list's scroll listener slot; setOnScrollListener below stores the caller's
		// listener rather than replacing this one.
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// An empty list (no child views) counts as at the top; otherwise the first row must be
		// position 0 and must not be scrolled above the top padding.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在最后一项刚出现时通知一次；加载出新的数据后最后一项不可见，再次出现时再通知
		boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// With first item 10, 5 visible and 15 in total, 10 + 5 >= 15 marks the last row visible;
		// a total of 0 never does.
		if (visible && !lastItemVisible && loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
		lastItemVisible = visible;
		if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/** A null listener turns loading more off. */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Touches on the rows go to the inner list, so its listener sees them. */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		getRefreshableView().setOnTouchListener(listener);
	}

	public void setDivider(Drawable divider) {
		getRefreshableView().setDivider(divider);
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}

	public boolean removeHeaderView(View view) {
		return getRefreshableView().removeHeaderView(view);
	}

	public void addFooterView(View view) {
		getRefreshableView().addFooterView(view);
	}

	public boolean removeFooterView(View view) {
		return getRefreshableView().removeFooterView(view);
	}

	public int getHeaderViewsCount() {
		return getRefreshableView().getHeaderViewsCount();
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void smoothScrollToPosition(int position) {
		getRefreshableView().smoothScrollToPosition(position);
	}

	/** Scrolls the list content by offset px. */
	public void scrollToOffset(int offset) {
		// The scroll is animated over 200ms.
		getRefreshableView().smoothScrollBy(offset, 200);
	}

	/**
	 * Where showFooterView leaves the list: offset &lt; 0 selects that many items back from the end
	 * (-1 is the footer itself), 0 leaves the list where it is.
	 */
	public void setFooterOffset(int offset) {
		footerOffset = offset;
	}

	/** Adds the footer unless it is there already, then applies the footer offset. */
	public void showFooterView(View footer) {
		ListView list = getRefreshableView();
		// Removing first means repeated calls add the footer only once; removing a footer that is
		// absent changes nothing.
		list.removeFooterView(footer);
		list.addFooterView(footer);
		// getCount includes header and footer views, so with 20 rows plus the footer an offset of
		// -1 selects position 20 (the footer) and -2 selects the last row.
		if (footerOffset < 0) list.setSelection(list.getCount() + footerOffset);
	}
}
