package com.zendezo.ui.widget.dragsort;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * DragSortController hooks up touches on the drag handle to the appropriate
 * DragSortListView drag-sort functions. It extends ListItemFloatViewManager,
 * which creates the hover view that appears for a drag operation.
 */
public class DragSortController extends ListItemFloatViewManager
		implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	/**
     * Touch-down coordinates
     */
	private int downX;
	private int downY;

	/**
	 * The position of the item under the drag handle at touch-down.
	 */
	private int downPosition = AdapterView.INVALID_POSITION;

	private int dragHandleId;
	private int clickRemoveId;
	private int flingHandleId;

	private int itemLeft;
	private int itemTop;

	/**
	 * Drag init mode: 0 on down, 1 on vertical scroll, 2 on long press.
	 */
	private int touchMode = 0;

	/**
	 * Remove mode: 0 on click, 1 on fling.
	 */
	private int removeMode;
	
	private boolean sortable = true;
	
	private GestureDetector detector;

	private boolean tracking;

	/**
	 * The parent dslv, established by the constructor
	 */
	DragSortListView listView3;
	
	public DragSortController(DragSortListView listView, int dragHandleId, int touchMode, int removeMode)
	{
		this(listView, dragHandleId, touchMode, removeMode, 0);
	}

	public DragSortController(DragSortListView listView, int dragHandleId, int touchMode, int removeMode, int clickRemoveId)
	{
		this(listView, dragHandleId, touchMode, removeMode, clickRemoveId, 0);
	}

	/**
	 * Wires the main gesture detector to this controller and the swipe detector to the fling
	 * listener. Both run on the same touch stream.
	 */
	public DragSortController(DragSortListView listView, int dragHandleId, int touchMode, int removeMode, int clickRemoveId, int flingHandleId)
	{
		super(listView);
		listView3 = listView;
		detector = new GestureDetector(listView.getContext(), this);
		swipeDetector = new GestureDetector(listView.getContext(), flingListener);
		// With long press off, a held finger does not stop the swipe detector from reporting a
		// fling. Long-press drags come from the main detector only.
		swipeDetector.setIsLongpressEnabled(false);
		touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        this.dragHandleId = dragHandleId;
		this.clickRemoveId = clickRemoveId;
		this.flingHandleId = flingHandleId;
		this.setRemoveMode(removeMode);
		this.setTouchMode(touchMode);
	}
	
	public int findDefaultPosition(MotionEvent ev)
	{
		return findDragPosition(ev);
	}

	/**
	 * Records the horizontal offset of the float view while sliding.
	 */
	@Override
	public void onDragFloatView(View floatView, Point position, Point touch)
	{
		// Tracks how far the float view has slid horizontally. onTouch and the fling listener use
		// this to decide on a fling.
		if (enabled && slide)
		{
			deltaX = position.x;
		}
	}
	
	/**
	 * Set whether items can be drag-sorted or not. If not, drag init
	 * events are ignored.
	 */
	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}
	
	int deltaX;

	/**
	 * Asks the dslv to start dragging the item at the given position.
	 * 
	 * @param deltaX
	 * @param deltaY
	 * @return true if the dslv started the drag.
	 */
	public boolean startDrag(int position, int deltaX, int deltaY)
	{
		// Vertical flags 12 (4 | 8) apply only to a sort drag. A slide uses 1 | 2 alone, so it
		// never also moves vertically.
		int dragFlags = 0;
		if (sortable && !slide)
		{
			// vertical dragging in both directions
			dragFlags = 12;
		}
		if (enabled && slide)
		{
			// horizontal dragging in both directions
			dragFlags |= 1;
			dragFlags |= 2;
		}
		// Positions here include header views, but the list expects positions without them. The
		// result is kept, and while it is true onScroll starts no other drag.
		removing = listView3.startDragging(position - listView3.getHeaderViewsCount(), dragFlags, deltaX, deltaY);
		return removing;
	}

	/**
	 * Global touch override. Feeds the gesture detectors and, on
	 * ACTION_UP after a slide past half the list width, flings the item.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev)
	{
		// Touches are ignored while drag is not allowed or a remove animation runs, so the
		// detectors see nothing of those gestures.
		if (!listView3.isDragAllowed() || listView3.isRemoveAnimating()) return false;

		detector.onTouchEvent(ev);
		// The swipe detector is fed only after a drag was accepted in fling remove mode, so flings
		// before that are never reported.
		if (enabled && removing && removeMode == 1)
		{
			swipeDetector.onTouchEvent(ev);
		}

		int action = ev.getAction();
		// Masking drops the pointer index bits, so multi-touch actions still match these cases.
		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				downX = (int)ev.getX();
				downY = (int)ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (enabled && slide)
				{
					// A release after sliding more than half the list width flings the item. For
					// example, with width 1080, |deltaX| must exceed 540.
					int speed = deltaX >= 0 ? deltaX : -deltaX;
					if (speed > listView3.getWidth() / 2)
					{
						listView3.startFling(true, 0);
					}
				}
			// ACTION_UP falls through here, so both up and cancel clear the slide and drag state.
			case MotionEvent.ACTION_CANCEL:
				slide = false;
				removing = false;
				break;
		}
		// Returns false, so the list keeps handling the touch itself.
		return false;
	}

	/**
	 * 侧滑
	 */
	boolean enabled = false;

	boolean slide = false;
	private int tapPosition = AdapterView.INVALID_POSITION;
	
	public void setSlideEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setRemoveMode(int removeMode)
	{
		this.removeMode = removeMode;
	}
	
	/**
	 * Whether the dslv accepted the last drag start
	 */
	private boolean removing = false;

	/**
	 * Notes the click-remove tap position, the drag position and the
	 * swipe position of the touch-down, and starts the drag if the
	 * drag init mode is on down.
	 */
	@Override
	public boolean onDown(MotionEvent ev)
	{
		// The tap position is needed only in click remove mode, where onSingleTapUp uses it.
		if (enabled && removeMode == 0)
		{
			tapPosition = findItemPosition(ev, clickRemoveId);
		}
		
		downPosition = findDefaultPosition(ev);
		if (downPosition != AdapterView.INVALID_POSITION && touchMode == 0)
		{
			// The offsets are relative to the item's left and top, which findItemPosition sets on
			// a hit.
			startDrag(downPosition, (int)ev.getX() - itemLeft, (int)ev.getY() - itemTop);
		}

		// These are reset after any start-on-down drag, so each gesture starts with no slide and
		// tracking on.
		slide = false;
		tracking = true;
		deltaX = 0;
		
		swipePosition = findSwipePosition(ev);
		// Returning true makes the detector keep delivering scroll, long press and tap callbacks
		// for this gesture.
		return true;
	}
	
	/**
	 * 判断当前滑动的位置
	 */
	private int swipePosition = AdapterView.INVALID_POSITION;

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Flings are ignored here. The swipe detector's listener handles them instead.
		return false;
	}

	@Override public void onLongPress(MotionEvent arg0)
	{
		if (downPosition != AdapterView.INVALID_POSITION && touchMode == 2)
		{
			listView3.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			startDrag(downPosition, downX - itemLeft, downY - itemTop);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		final int x1 = (int)e1.getX();
		final int y1 = (int)e1.getY();
		final int x2 = (int)e2.getX();
		final int y2 = (int)e2.getY();
		final int itemX = x2 - itemLeft;
		final int itemY = y2 - itemTop;
		
		// Once a drag is accepted or tracking is dropped, later scrolls of the gesture are
		// ignored.
		if (!tracking || removing)
		{
			return false;
		}

		if (downPosition == AdapterView.INVALID_POSITION && swipePosition == AdapterView.INVALID_POSITION)
		{
			return false;
		}

		if (downPosition != AdapterView.INVALID_POSITION)
		{
			// In mode 1, vertical movement past the slop starts a sort drag. In modes 1 and 2,
			// horizontal movement past it starts a slide.
			if (touchMode == 1 && Math.abs(y2 - y1) > touchSlop && sortable)
			{
				startDrag(downPosition, itemX, itemY);
			}
			else if (touchMode != 0 && Math.abs(x2 - x1) > touchSlop && enabled)
			{
				slide = true;
				startDrag(swipePosition, itemX, itemY);
			}
		}
		else if (swipePosition != AdapterView.INVALID_POSITION)
		{
			if (Math.abs(x2 - x1) > touchSlop && enabled)
			{
				slide = true;
				startDrag(swipePosition, itemX, itemY);
			}
			else if (Math.abs(y2 - y1) > touchSlop)
			{
				// A vertical scroll on a swipe-only item drops tracking, so later horizontal
				// movement in the same gesture cannot start a slide.
				tracking = false;
			}
		}
		return false;
	}

	/**
	 * int local copy to avoid constant calls to ViewConfiguration.get(...)
	 */
	private int touchSlop;

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	/**
	 * In click-remove mode, a tap that went down over the remove handle
	 * selects the corresponding item.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// tapPosition comes from onDown and includes headers, so they are subtracted before
		// selecting.
		if (enabled && removeMode == 0 && tapPosition != AdapterView.INVALID_POSITION)
		{
			listView3.selectItem(tapPosition - listView3.getHeaderViewsCount());
		}
		return true;
	}

	public void setTouchMode(int touchMode)
	{
		this.touchMode = touchMode;
	}

	/**
	 * Returns the list position of the item under the touch, provided the
	 * touch lies within the view with the given id (or the whole item if
	 * the id is 0) and the item is not a header or footer.
	 * 
	 * @return Position of the item, or {@value android.widget.AdapterView#INVALID_POSITION INVALID_POSITION}
	 */
	public int findItemPosition(MotionEvent ev, int action)
	{
		// action is a view id, and 0 means the whole item. itemLeft and itemTop change only when a
		// position is returned.
		float x = ev.getX(), y = ev.getY();
		int position = listView3.pointToPosition((int) x, (int) y);
		
        int headerViews = listView3.getHeaderViewsCount();
        int footerViews = listView3.getFooterViewsCount();
		int count = listView3.getCount();
		
	    // Headers, footers and points outside any item give INVALID_POSITION.
	    if (position != AdapterView.INVALID_POSITION && position >= headerViews && position < count - footerViews)
	    {
	        // Child index is position minus first visible. For example, position 7 with first
	        // visible 4 is child 3.
	        View item = listView3.getChildAt(position - listView3.getFirstVisiblePosition());
	        int rawX = (int) ev.getRawX();
	        int rawY = (int) ev.getRawY();
	        View touchView = action == 0 ? item : item.findViewById(action);
	        if (touchView != null)
	        {
	            // Screen coordinates are compared with the raw touch, since touchView may be
	            // nested inside the item. Border pixels do not count as hits.
	            touchView.getLocationOnScreen(location);
	            if (rawX > location[0] && rawY > location[1] && rawX < location[0] + touchView.getWidth() && rawY < location[1] + touchView.getHeight())
	            {
	                itemLeft = item.getLeft();
	                itemTop = item.getTop();
	                return position;
	            }
	        }
	    }
	    return AdapterView.INVALID_POSITION;
	}
	
	/**
	 * Reused for each lookup, so this class is not safe to call from more than one thread.
	 */
	private int[] location = new int[2];
	
	public int findDragPosition(MotionEvent ev)
	{
		return findItemPosition(ev, dragHandleId);
	}

	public int findSwipePosition(MotionEvent ev)
	{
		// Swipe positions exist only in fling remove mode (1). Otherwise no swipe is tracked.
		return removeMode == 1 ? findFlingPosition(ev) : AdapterView.INVALID_POSITION;
	}

	public int findFlingPosition(MotionEvent ev)
	{
		return findItemPosition(ev, flingHandleId);
	}
	
	private GestureDetector swipeDetector;
	
	/**
	 * Compared with GestureDetector velocities, which are in pixels per second.
	 */
	float flingThreshold = 500.0f;
	
	private GestureDetector.OnGestureListener flingListener = new DragSortFlingListener(this);
}
