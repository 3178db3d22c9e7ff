/*
 * ListView with drag-and-drop reordering driven by a FloatViewManager the caller supplies.
 * startDragging builds and measures a float view, sets DRAGGING and relays out so the source row
 * is hidden. While dragging, the list takes every touch and moves the float view with the finger
 * inside its bounds. It also runs a 16 ms autoScroll loop while the float view is in the top or
 * bottom sixth. On release, drop picks the row under the float view's centre, reports positions
 * without headers to the DropListener, and destroys the float view.
 */
package com.zendezo.ui.widget.dragsort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可以拖动排序的ListView：拖动开始后原来的行隐藏，浮动视图跟着手指上下移动，靠近上下边缘时列表自动滚动；
 * 松手时把起止位置（不含header）交给放下监听。
 */
public class DragSortListView extends ListView {

	/** Told where a dragged item was dropped; positions exclude the header views. */
	public static interface DropListener {
		void drop(int from, int to);
	}

	public static interface FloatViewManager {
		View createFloatView(int position);

		void onDragFloatView(View floatView, Point position, Point touch);

		void destroyFloatView(View floatView);
	}

	public static interface SpeedProvider {
		/**
		 * @param w how far into the scroll zone the float view is, 0 to 1
		 * @return the scroll speed in px per ms
		 */
		float computeSpeed(float w, long time);
	}

	static final int IDLE = 0;
	static final int DRAGGING = 4;

	int dragState = IDLE;
	/** 自动滚动的最大速度，像素/毫秒 */
	float speedScale = 0.5f;

	private DropListener dropListener;
	private FloatViewManager floatViewManager;
	private final SpeedProvider speedProvider = new DragSortLinearSpeed(this);
	private View floatView;
	/** Position of the dragged item, headers included. */
	private int srcPos;
	/**
	 * Distance from the float view's top to the finger, kept fixed for the whole drag.
	 */
	private int touchOffsetY;
	/**
	 * The float view's top in list coordinates, used for drawing, for the scroll zones and for the
	 * drop position.
	 */
	private int floatTop;
	private int touchX, touchY;
	private long lastScrollTime;
	private boolean autoScrolling;
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			// Cleared first, so any early return below leaves the loop stopped and the next touch
			// move can start it again.
			autoScrolling = false;
			if (dragState != DRAGGING) return;
			float w = scrollZoneDepth();
			if (w == 0) return;
			long now = SystemClock.uptimeMillis();
			// Distance is speed in px per ms times elapsed ms, signed by the zone: w = -0.5 with a
			// speed of 0.25 over 16 ms gives round(-4) = -4, scrolling up.
			int dy = Math.round(Math.signum(w) * speedProvider.computeSpeed(Math.abs(w), now) * (now - lastScrollTime));
			lastScrollTime = now;
			if (dy != 0) smoothScrollBy(dy, 0);
			autoScrolling = true;
			// Reposts itself every 16 ms until the drag ends or the float view leaves both zones.
			postDelayed(this, 16);
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		floatViewManager = manager;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// AdapterWrapper registers a second observer, so one change is seen by both
		// DragSortDataObserver and DragSortWrapperObserver.
		if (adapter != null) adapter.registerDataSetObserver(new DragSortDataObserver(this));
		super.setAdapter(adapter == null ? null : new AdapterWrapper(adapter));
	}

	public boolean isDragAllowed() {
		return floatViewManager != null;
	}

	/** Items are never removed, so no removal animation runs. */
	public boolean isRemoveAnimating() {
		return false;
	}

	/**
	 * Starts a sort drag of the item at position (headers excluded); deltaY is the touch's offset
	 * inside the row. Only vertical drags (flag 4 or 8) are supported.
	 */
	public boolean startDragging(int position, int dragFlags, int deltaX, int deltaY) {
		// Refuses a second drag, a missing manager, or flags that have neither 4 nor 8 set.
		if (dragState != IDLE || floatViewManager == null || (dragFlags & 12) == 0) return false;
		int pos = position + getHeaderViewsCount();
		// Only a row that is on screen now can be dragged.
		View row = getChildAt(pos - getFirstVisiblePosition());
		if (row == null) return false;
		View view = floatViewManager.createFloatView(position);
		if (view == null) return false;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Width is exactly the list's; height is exactly the layout height when that is positive,
		// otherwise the view's natural height.
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		floatView = view;
		srcPos = pos;
		touchOffsetY = deltaY;
		// The float view starts exactly over the source row.
		floatTop = row.getTop();
		dragState = DRAGGING;
		// The relayout hides the source row now that dragState and srcPos are set.
		refreshList();
		return true;
	}

	/** Ends the drag the list is in, dropping the item where it floats. */
	public void startFling(boolean remove, float velocityX) {
		// remove and velocityX are ignored here; the drag always ends in a drop.
		if (dragState == DRAGGING) drop();
	}

	public void selectItem(int position) {
		setSelection(position + getHeaderViewsCount());
	}

	/** Lays the rows out again, with the dragged item's row hidden while it is dragged. */
	public void refreshList() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Every row's visibility is reset on each layout, so a recycled row does not stay
			// hidden at another position.
			getChildAt(i).setVisibility(dragState == DRAGGING && first + i == srcPos ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the float view stays above the rows.
		super.dispatchDraw(canvas);
		if (floatView != null) {
			canvas.save();
			canvas.translate(0, floatTop);
			floatView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once dragging, every event comes to onTouchEvent here instead of going to the rows.
		return dragState == DRAGGING || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragState != DRAGGING) return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			// Keeps the float view inside the list: with the list 600 high, the float 100 high, a
			// touch at 50 and an offset of 80, this gives max(0, min(500, -30)) = 0.
			floatTop = Math.max(0, Math.min(getHeight() - floatView.getHeight(), touchY - touchOffsetY));
			floatViewManager.onDragFloatView(floatView, new Point(0, floatTop), new Point(touchX, touchY));
			// Starts the loop only when it is not already running; the loop stops itself outside
			// the zones.
			if (scrollZoneDepth() != 0 && !autoScrolling) {
				removeCallbacks(autoScroll);
				autoScrolling = true;
				lastScrollTime = SystemClock.uptimeMillis();
				postDelayed(autoScroll, 16);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drop();
			break;
		}
		return true;
	}

	/**
	 * How deep the float view reaches into the top (negative) or bottom (positive) sixth of the
	 * list, from 0 to 1.
	 */
	private float scrollZoneDepth() {
		float zone = getHeight() / 6f;
		if (zone <= 0) return 0;
		// Top zone: a float top of 20 in a 600-high list, where the zone is 100, gives -(100 - 20)
		// / 100 = -0.8.
		if (floatTop < zone) return -(zone - floatTop) / zone;
		float bottom = floatTop + floatView.getHeight();
		// The bottom zone is measured from the float view's bottom edge and gives a positive
		// depth.
		if (bottom > getHeight() - zone) return (bottom - getHeight() + zone) / zone;
		return 0;
	}

	/** The item under the float view's centre, clamped to the items between headers and footers. */
	private int dropPosition() {
		int y = floatTop + floatView.getHeight() / 2;
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION) {
			View first = getChildAt(0);
			// When the centre is over no row, it falls back to the first visible row if the point
			// is above the first child, otherwise to the last visible row.
			pos = first != null && y < first.getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		// Clamped so that a drop over a header or a footer lands on the nearest real item.
		return Math.max(getHeaderViewsCount(), Math.min(pos, getCount() - getFooterViewsCount() - 1));
	}

	private void drop() {
		removeCallbacks(autoScroll);
		autoScrolling = false;
		int to = dropPosition();
		View view = floatView;
		// Cleared before the listener is called, so the list is already idle while the listener
		// runs.
		floatView = null;
		dragState = IDLE;
		if (dropListener != null) {
			// Header-free positions: with one header, dragging list row 3 onto row 1 reports 2 and
			// 0.
			dropListener.drop(srcPos - getHeaderViewsCount(), to - getHeaderViewsCount());
		}
		floatViewManager.destroyFloatView(view);
		// The relayout makes the source row visible again.
		refreshList();
	}

	/** Passes the user's adapter through; its changes reach the list by DragSortWrapperObserver. */
	class AdapterWrapper extends BaseAdapter {
		private final ListAdapter adapter;

		AdapterWrapper(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DragSortWrapperObserver(this, DragSortListView.this));
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return adapter.getView(position, convertView, parent);
		}
	}
}
