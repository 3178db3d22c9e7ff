/*
 * Wraps a view built by a subclass in a FrameLayout whose own vertical scroll uncovers a header
 * laid out above its top edge. Touches go to the inner view until a downward, mostly vertical drag
 * begins while isReadyForPull() holds. From then on the container takes the gesture, scrolls by
 * half the finger's travel and moves through the State values. On release it either snaps back or
 * holds the header open and calls the refresh listener. setState is the only place that changes
 * the state, updates the header, starts the scroll animation and tells the listeners.
 */
package com.zendezo.ui.widget.pulltorefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新容器：刷新头放在可刷新视图的上方（容器之外）。视图到顶后继续下拉，整个容器向下滚动露出刷新头；
 * 拉过刷新头的高度再松手，进入刷新状态并通知刷新监听，onRefreshComplete() 后刷新头收回。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Told of every state change, not only of REFRESHING.
	 */
	public static interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state);
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** 手指移动的距离是下拉距离的两倍 */
	static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LinearLayout headerLayout;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	/**
	 * Pull distance in px that arms a refresh, and also the scroll held while refreshing.
	 */
	private int headerHeight;
	private int headerTopOffset;
	private State state = State.RESET;
	private OnRefreshListener<T> refreshListener;
	private OnPullEventListener<T> pullEventListener;
	private final int touchSlop;
	private float downX, downY;
	/**
	 * True from the moment checkDragStart accepts a drag until the finger lifts; while it is true
	 * the container keeps the gesture.
	 */
	private boolean beingDragged;
	private ObjectAnimator scrollAnimator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in px, e.g. 120 at density 2.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = new LinearLayout(context);
		headerLayout.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerLayout.addView(headerProgress);
		headerText = new TextView(context);
		headerLayout.addView(headerText);
		// super.addView is used so that a subclass override routing children into the inner view
		// (still null here) is bypassed; the header becomes child 0 and the inner view child 1.
		super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// This runs before the subclass constructor body and its field initialisers, so
		// implementations may rely only on the context.
		refreshableView = createRefreshableView(context);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateHeader();
	}

	/** Builds the inner view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context);

	/** Whether the inner view stands at its top, so that a pull down shows the header. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		pullEventListener = listener;
	}

	/**
	 * Ends a running refresh and hides the header; does nothing when no refresh runs.
	 */
	public void onRefreshComplete() {
		if (state == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	/**
	 * Moves the header by offset px from its place just above the inner view; a negative offset
	 * hides it further up, under whatever the page draws over the list's top.
	 */
	public void setHeaderTopOffset(int offset) {
		headerTopOffset = offset;
		requestLayout();
	}

	/** The header's height, which is also how far one must pull to refresh. */
	public void setRefreshHeaderHeight(int height) {
		headerHeight = height;
		// Also changes the pull threshold and the scroll held while refreshing.
		headerLayout.getLayoutParams().height = height;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// FrameLayout placed the header at the top; this moves it to end at headerTopOffset, e.g.
		// y -120..0 for a 120px header and offset 0, so it shows only while scrollY is negative.
		headerLayout.layout(0, headerTopOffset - headerHeight, right - left, headerTopOffset);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			break;
		}
		// Once checkDragStart accepts a drag, returning true makes the framework cancel the inner
		// view's touch and send the rest of the gesture to onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内部视图没有接收按下事件（例如空的ScrollView）时，由容器接收后续事件
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			if (beingDragged) {
				// The pull is measured from the down point, slop included, and halved: 300px of
				// finger travel gives 150, which with a 120px header means release-to-refresh;
				// moving above the down point pins it at 0.
				int pull = Math.round(Math.max(0, ev.getY() - downY) / FRICTION);
				scrollTo(0, -pull);
				setState(pull >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				// The state reached on the last move decides: only RELEASE_TO_REFRESH starts a
				// refresh, anything else resets and animates back to 0.
				setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
			}
			return true;
		}
		return false;
	}

	private void checkDragStart(MotionEvent ev) {
		// No new drag starts while a refresh runs, nor while the inner view could still scroll up
		// itself.
		if (beingDragged || state == State.REFRESHING || !isReadyForPull()) return;
		float dy = ev.getY() - downY;
		if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
			beingDragged = true;
			// Stops a running snap-back so it does not fight the finger.
			if (scrollAnimator != null) scrollAnimator.cancel();
		}
	}

	private void setState(State newState) {
		// Every move calls this, so the equality check keeps listeners from hearing the same state
		// again and again.
		if (state == newState) return;
		state = newState;
		updateHeader();
		if (state == State.RESET) {
			smoothScrollTo(0);
		} else if (state == State.REFRESHING) {
			// Holds the header exactly in view while refreshing; the PULL and RELEASE states leave
			// the scroll to the finger.
			smoothScrollTo(-headerHeight);
			// The refresh listener runs before the pull event listener hears REFRESHING.
			if (refreshListener != null) refreshListener.onRefresh(this);
		}
		if (pullEventListener != null) pullEventListener.onPullEvent(this, state);
	}

	private void updateHeader() {
		headerProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setText(state == State.REFRESHING ? "正在刷新..." : state == State.RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
	}

	private void smoothScrollTo(int y) {
		if (scrollAnimator != null) scrollAnimator.cancel();
		// Animates the view's scrollY property over 200ms, replacing any earlier animation.
		scrollAnimator = ObjectAnimator.ofInt(this, "scrollY", y);
		scrollAnimator.setDuration(200);
		scrollAnimator.start();
	}
}
