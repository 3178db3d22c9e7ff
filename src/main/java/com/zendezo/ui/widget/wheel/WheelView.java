/*
 * Draws adapter items in a vertical strip centred on currentItem, and scrolls the strip by a pixel
 * offset rather than by moving child views. A GestureDetector turns drags into scrollByPixels
 * calls, which carry the offset across item boundaries, and turns flings into settle, which
 * animates to the nearest item. Releasing without a fling settles in place. When a scroll comes to
 * rest, or setCurrentItem runs, notifySettled compares currentItem with settledItem and calls the
 * OnValueChangedListeners, while taps call the OnItemSelectedListeners. Item views are cached per
 * on-screen slot and drawn by onDraw.
 */
package com.zendezo.ui.widget.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮：中间一行是当前项。拖动或甩动后停在最近的一项上，并通知滚动监听（旧项，新项）；点击一项通知选择监听。
 */
public class WheelView extends View {

	/** Told of a tap on an item. */
	public static interface OnItemSelectedListener {
		void onItemSelected(WheelView wheel, int position);
	}

	/** Told when the current item changes: after a scroll settles, or by setCurrentItem. */
	public static interface OnValueChangedListener {
		void onValueChanged(WheelView wheel, int oldPosition, int newPosition);
	}

	private static final int VISIBLE_ITEMS = 5;
	/** 甩动的距离（像素）= 速度（像素/秒）× 这个系数 */
	private static final float FLING_FACTOR = 0.25f;

	private AbstractWheelAdapter adapter;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the current item inside the new count; an empty adapter yields index 0, and
			// there setCurrentItem does nothing.
			setCurrentItem(Math.min(currentItem, Math.max(0, adapter.getItemCount() - 1)));
			// The row height comes from a measured item, so new data can change the wheel's size.
			requestLayout();
			invalidate();
		}
	};
	/**
	 * Tap listeners (OnItemSelectedListener), called from onSingleTapUp.
	 */
	private final List<OnItemSelectedListener> changingListeners = new ArrayList<OnItemSelectedListener>();
	/**
	 * OnValueChangedListeners, called from notifySettled.
	 */
	private final List<OnValueChangedListener> scrollingListeners = new ArrayList<OnValueChangedListener>();
	private int currentItem;
	/** The item that was current when the last scroll started. */
	private int settledItem;
	/** How far (px) the wheel has moved past the centre of the current item, towards later items. */
	private float offset;
	/**
	 * Row height in px, set in onMeasure; it is 0 until then.
	 */
	private int itemHeight;
	/**
	 * Cached item views by slot, with slot 0 the topmost drawn row.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	/** Parent for inflating the item views; never shown itself. */
	private final LinearLayout itemsLayout;
	private final GestureDetector gestureDetector;
	private ValueAnimator animator;
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event makes the detector go on reporting scrolls and
				// flings.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which moves towards later items.
				scrollByPixels(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A finger moving up flings with negative velocity, giving a positive extra: -2000
				// px/s adds 500px, about six 80px items.
				settle(-velocityY * FLING_FACTOR);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Picks the row under the tap relative to the centre: a height of 400, items of 80
				// and a tap at y 300 give round(100 / 80) = 1, the item after the current one.
				int index = currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight);
				if (index >= 0 && index < getItemCount()) {
					// Iterates over a copy, so listeners added or removed during a call do not
					// disturb the loop.
					for (OnItemSelectedListener l : new ArrayList<OnItemSelectedListener>(changingListeners)) {
						l.onItemSelected(WheelView.this, index);
					}
				}
				return true;
			}
		});
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	/**
	 * @param selectedIndex the item to show first; -1 keeps the current one
	 */
	public void setAdapter(AbstractWheelAdapter adapter, int selectedIndex) {
		// The old adapter stops notifying this wheel.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataObserver);
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		// Cached views came from the old adapter and are not reused.
		itemViews.clear();
		if (selectedIndex >= 0) currentItem = selectedIndex;
		// Clamps into range; with an empty adapter, max(0, -1) leaves 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemCount() - 1));
		// Matching settledItem means a new adapter does not report a change.
		settledItem = currentItem;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnItemSelectedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnValueChangedListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows index at the centre and tells the scrolling listeners if it changed. */
	public void setCurrentItem(int index) {
		// Cancels a running settle; its end callback then skips, so only this call notifies.
		if (animator != null) animator.cancel();
		int count = getItemCount();
		if (count == 0) return;
		currentItem = Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
		notifySettled();
	}

	private int getItemCount() {
		return adapter == null ? 0 : adapter.getItemCount();
	}

	private void notifySettled() {
		if (currentItem == settledItem) return;
		int old = settledItem;
		settledItem = currentItem;
		for (OnValueChangedListener l : new ArrayList<OnValueChangedListener>(scrollingListeners)) {
			l.onValueChanged(this, old, currentItem);
		}
	}

	/** Moves the wheel by distance px (positive towards later items), stopping at the ends. */
	private void scrollByPixels(float distance) {
		offset += distance;
		int last = getItemCount() - 1;
		// Example: items of 80, current 3, offset 30 and distance 20 give offset 50, past 40, so
		// current becomes 4 with offset -30.
		while (offset > itemHeight / 2f && currentItem < last) {
			currentItem++;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f && currentItem > 0) {
			currentItem--;
			offset += itemHeight;
		}
		// The ends stop movement: before the first item or past the last, the offset is pinned to
		// 0.
		if (currentItem == 0 && offset < 0 || currentItem == last && offset > 0) offset = 0;
		invalidate();
	}

	/** Animates to the item nearest to the current position plus extra px, then notifies. */
	private void settle(float extra) {
		if (animator != null) animator.cancel();
		// Position in px from the centre of item 0.
		float position = currentItem * itemHeight + offset;
		// Example: current 3, offset 30 and items of 80 give position 270; with extra 0,
		// round(3.375) = 3, so distance is -30 and duration 130ms.
		int target = Math.round((position + extra) / itemHeight);
		target = Math.max(0, Math.min(target, getItemCount() - 1));
		final float distance = target * itemHeight - position;
		animator = ValueAnimator.ofFloat(0, distance);
		animator.setInterpolator(new DecelerateInterpolator());
		// 100ms plus 1ms per px, capped at 600ms.
		animator.setDuration(Math.min(600, 100 + (long) Math.abs(distance)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private float done;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Applies only the change since the last frame, so scrollByPixels updates
				// currentItem as item boundaries are crossed.
				scrollByPixels(value - done);
				done = value;
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled animation still gets onAnimationEnd; skipping it leaves notifying to
				// the settle or setCurrentItem that replaced it.
				if (cancelled) return;
				// Drops any fraction left by rounding, so the target sits exactly in the centre.
				offset = 0;
				invalidate();
				notifySettled();
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An empty wheel does not consume touches, so they go to its parent.
		if (getItemCount() == 0) return false;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (animator != null) animator.cancel();
			// Keeps a scrolling parent from taking the drag.
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(ev);
		// The detector runs first, so a fling's settle has already started by this point;
		// otherwise a plain release snaps to the nearest item.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (animator == null || !animator.isStarted())) {
			settle(0);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Default row height of 40dp, used when there is no item or the item measures 0 high.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		if (getItemCount() > 0) {
			// Uses slot 0 with the current item's view, whose natural height becomes the row
			// height.
			View item = getItemView(0, currentItem);
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (item.getMeasuredHeight() > 0) itemHeight = item.getMeasuredHeight();
		}
		// Five rows tall unless the parent's spec fixes or limits the height.
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	/** The view for index, reusing the one kept for slot. */
	private View getItemView(int slot, int index) {
		while (itemViews.size() <= slot) itemViews.add(null);
		// Passing itemsLayout as parent lets inflation create layout params without attaching the
		// view anywhere.
		View view = adapter.getItemView(index, itemViews.get(slot), itemsLayout);
		itemViews.set(slot, view);
		return view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemCount();
		if (count == 0 || itemHeight == 0) return;
		int width = getWidth();
		// Top edge of the centre row.
		float top = getHeight() / 2f - itemHeight / 2f;
		// Rows needed above and below the centre, plus one for partly shown rows: a height of 400
		// with items of 80 gives 3, so seven rows from -3 to 3.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) continue;
			// Slot i + half numbers the drawn rows 0..2*half from the top, so each on-screen
			// position keeps reusing one view.
			View item = getItemView(i + half, index);
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			// These views are never attached to a window, so each is measured and laid out here
			// before it is drawn.
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			// Subtracting offset moves all rows up as the wheel moves towards later items.
			canvas.translate(0, top + i * itemHeight - offset);
			item.draw(canvas);
			canvas.restore();
		}
		// The two lines mark the top and bottom of the centre row.
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);
	}
}
