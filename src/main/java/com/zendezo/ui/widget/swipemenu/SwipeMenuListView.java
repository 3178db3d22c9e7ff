/*
 * Adds horizontal row swiping to ListView while leaving vertical scrolling and clicks to the list.
 * On down it picks the touched row if it is a swipeable SwipeMenuLayout, and closes any other open
 * row. Once a move is clearly horizontal it takes the gesture and drives that row with swipe. On
 * release it lets the row settle and remembers it as openRow if it stays open.
 */
package com.zendezo.ui.widget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行可以侧滑的ListView：横向滑动一行（SwipeMenuLayout）露出它的菜单，同时只开一行；竖向滑动和点击照常。
 */
public class SwipeMenuListView extends ListView {

	public static interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int touchSlop;
	private float downX, downY;
	private SwipeMenuLayout touchedRow;
	private SwipeMenuLayout openRow;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Closes the open row, if any. */
	public void closeMenu() {
		if (openRow != null) {
			openRow.closeMenu();
			openRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			// pointToPosition gives -1 off any row, and getChildAt returns null for an index out
			// of range, so such touches leave no row to swipe.
			touchedRow = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isSwipeEnabled() ? (SwipeMenuLayout) child : null;
			// Touching another row, or no row, closes the open one; touching the open row keeps it
			// so it can be swiped shut.
			if (openRow != touchedRow) closeMenu();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkSwipeStart(ev);
		}
		// When no swipe runs, the list's own interception still applies, so vertical scrolling
		// works as before.
		return swiping || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A swipe can start here when the list is already handling the gesture itself, e.g. when
		// no row consumed the down event.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && checkSwipeStart(ev)) {
			// 列表自己已经收到了按下事件，取消它的点击和长按
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls the row open.
			touchedRow.swipe(downX - ev.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			openRow = touchedRow.settle() ? touchedRow : null;
			break;
		}
		return true;
	}

	private boolean checkSwipeStart(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// Needs a swipeable row and a move past the slop that is more horizontal than vertical.
		if (!swiping && touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			swiping = true;
			touchedRow.startSwipe();
			// Later movement is measured from here, so the row does not jump by the slop.
			downX = ev.getX();
			// Keeps a parent such as the pull-to-refresh container from taking the gesture
			// mid-swipe.
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		}
		return swiping;
	}
}
