/*
 * AdapterView that lays items out from left to right and scrolls them without scrollX. Drags and
 * flings add to a pending pixel distance. Each onLayout shifts the existing children by that
 * distance, adds items on the right and then the left until the width is filled, and pulls the row
 * back at either end of the data. It then moves children that scrolled off screen into a queue
 * that is offered back to getView. While the Scroller has not finished, each layout posts
 * HorizontalListLayoutRunnable.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向列表：适配器的各项从左到右排列，可以拖动和甩动，点击一项时按位置通知 OnItemClickListener。
 * 移出屏幕的子视图留着给后面的项复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** Set by HorizontalListDataObserver: the next layout rebuilds the children where they stood. */
	boolean dataChanged;
	/** Cleared by HorizontalListDataObserver: the next layout rebuilds the children. */
	boolean dataValid;
	final GestureDetector gestureDetector;

	private ListAdapter adapter;
	private final HorizontalListDataObserver dataObserver = new HorizontalListDataObserver(this);
	private final Queue<View> recycledViews = new LinkedList<View>();
	/** Adapter position of the first child. */
	private int firstPos;
	/** Left edge of the first child to rebuild from. */
	private int firstLeft;
	/** Scroll distance (px, positive to the left) not yet applied to the children. */
	private int pendingScroll;
	private final Scroller scroller;
	private int lastFlingX;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling in progress, so the content stays under the finger.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 横向拖动时不让外层的列表拦截，竖向拖动照常交给外层
				if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current x, so dragging left is positive
				// and moves the content left; the fraction is dropped on every event.
				pendingScroll += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingX = 0;
				// Negated so that a leftward fling, which has negative velocity, grows currX just
				// as pendingScroll does; the fling runs from 0 with no bounds, and onLayout
				// applies its change since lastFlingX.
				scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Only x is tested, because every child spans the full height; children are kept
				// in adapter order, so the position is firstPos plus the child index.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = firstPos + i;
						performItemClick(child, position, adapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
		setOnTouchListener(new HorizontalTouchListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer stops listening to the previous adapter.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataObserver);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(dataObserver);
		// With both flags false, the next onLayout starts again from position 0 at x 0.
		dataChanged = false;
		dataValid = false;
		resetList();
		// Views made by the old adapter are dropped so they are never offered as convertView to
		// the new one.
		clearViews();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Shows position at the left edge. */
	@Override
	public void setSelection(int position) {
		resetList();
		// Clamped to the adapter's range at layout time.
		firstPos = position;
		firstLeft = 0;
		requestLayout();
	}

	/** Takes the children off, keeping them for reuse and remembering where the first one stood. */
	void resetList() {
		scroller.forceFinished(true);
		pendingScroll = 0;
		// Remembered so that a rebuild after a data change puts the first item back at the same x.
		if (getChildCount() > 0) firstLeft = getChildAt(0).getLeft();
		for (int i = 0; i < getChildCount(); i++) {
			recycledViews.offer(getChildAt(i));
		}
		// This removal does not request a layout by itself.
		removeAllViewsInLayout();
	}

	/** Drops the children kept for reuse. */
	void clearViews() {
		recycledViews.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) return;
		if (!dataValid) {
			// 数据变化时从原来的位置重建；失效或换了适配器时从头开始
			if (!dataChanged) {
				firstPos = 0;
				firstLeft = 0;
			}
			dataChanged = false;
			dataValid = true;
		}
		int count = adapter.getCount();
		if (count == 0) return;
		// Drag distance is used once per layout, then the fling's progress since the last layout
		// is added: currX 120 after 80 last time adds 40.
		int dx = pendingScroll;
		pendingScroll = 0;
		if (scroller.computeScrollOffset()) {
			dx += scroller.getCurrX() - lastFlingX;
			lastFlingX = scroller.getCurrX();
		}
		if (getChildCount() == 0) {
			// Clamped for a rebuild: if the data shrinks from 10 items to 3, a firstPos of 7
			// becomes 2.
			firstPos = Math.max(0, Math.min(firstPos, count - 1));
			addItem(firstPos, 0, firstLeft);
		}
		// Negative because a positive dx means the content moves left.
		offsetChildren(-dx);
		fillRight(count);
		View last = getChildAt(getChildCount() - 1);
		// At the end of the data with a gap on the right, the row is shifted right so the last
		// item ends at the right edge, and the fling is stopped.
		if (firstPos + getChildCount() == count && last.getRight() < getWidth()) {
			offsetChildren(getWidth() - last.getRight());
			scroller.forceFinished(true);
		}
		fillLeft();
		// Runs after the right-edge correction, so if all the items are narrower than the view
		// they end up left-aligned; then fillRight covers any room the shift opened on the right.
		if (firstPos == 0 && getChildAt(0).getLeft() > 0) {
			offsetChildren(-getChildAt(0).getLeft());
			scroller.forceFinished(true);
			fillRight(count);
		}
		removeHidden();
		if (!scroller.isFinished()) post(new HorizontalListLayoutRunnable(this));
	}

	private void fillRight(int count) {
		View last = getChildAt(getChildCount() - 1);
		// Appends items until the right edge is covered or the data runs out; index
		// getChildCount() places each one at the end.
		while (last.getRight() < getWidth() && firstPos + getChildCount() < count) {
			last = addItem(firstPos + getChildCount(), getChildCount(), last.getRight());
		}
	}

	private void fillLeft() {
		View first = getChildAt(0);
		while (first.getLeft() > 0 && firstPos > 0) {
			firstPos--;
			// Laid out from the old first child's left edge and only then moved left by its own
			// width, because the width is known only after measuring.
			first = addItem(firstPos, 0, first.getLeft());
			first.offsetLeftAndRight(-first.getWidth());
		}
	}

	private void removeHidden() {
		// At least one child is always kept, so the next layout continues from it; firstPos
		// follows every removal on the left.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= 0) {
			recycledViews.offer(getChildAt(0));
			removeViewInLayout(getChildAt(0));
			firstPos++;
		}
		View last = getChildAt(getChildCount() - 1);
		while (getChildCount() > 1 && last.getLeft() >= getWidth()) {
			recycledViews.offer(last);
			removeViewInLayout(last);
			last = getChildAt(getChildCount() - 1);
		}
	}

	private void offsetChildren(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	/** Adds the view for position as child index with its left edge at x. */
	private View addItem(int position, int index, int x) {
		// The polled view leaves the queue whether or not the adapter reuses it.
		View child = adapter.getView(position, recycledViews.poll(), this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int height = getHeight();
		// Width comes from the child's own layout width against an unbounded parent, so
		// WRAP_CONTENT measures naturally; the height is exactly the list's height.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		child.layout(x, 0, x + child.getMeasuredWidth(), height);
		return child;
	}
}
