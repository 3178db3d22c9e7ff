/*
 * Checks that rows in PullToRefreshSwipeMenuListView open their swipe menu on a left swipe and
 * pass menu taps to the adapter. The rows are built like the session list's: each row is a
 * SwipeMenuLayout of a text view and a menu, sized from the list's own content and menu widths.
 * Only row 0 gets a menu item, so swiping row 1 tests that a closed menu keeps its row still. The
 * adapter is also the menu listener, and records position:index pairs that the test compares after
 * a tap.
 */
package com.zendezo.ui.widget.swipemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshSwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private PullToRefreshSwipeMenuListView ptr;
    /**
     * Menu taps as position:index strings, so a tap on the wrong row or item shows in the text.
     */
    private final List<String> selected = new ArrayList<>();

    /** Rows of 100 px like SwipeSessionAdapter's: only row 0 has a menu, the others close theirs. */
    private class RowAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeMenuListener {
        public int getCount() { return 5; }
        public Object getItem(int position) { return position; }
        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            // At least 100 px tall, so row i covers roughly y = 100i to 100i + 100 and the tests
            // can aim at rows by y.
            TextView content = new TextView(parent.getContext());
            content.setMinHeight(100);
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            if (position == 0) {
                SwipeMenuItem item = new SwipeMenuItem(parent.getContext());
                item.setBackground(android.R.color.holo_red_dark);
                // The item is as wide as the menu, so the opened menu is exactly one item and its
                // centre is half the menu width from the right edge.
                item.setWidth(ptr.getMenuWidth());
                menu.addMenuItem(item);
            } else {
                menu.close();
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setListener(this);
            // Widths come from the list itself, so the row's scroll range matches what the test
            // reads from getMenuWidth.
            SwipeMenuLayout layout = new SwipeMenuLayout(content, menuView, ptr.getContentWidth(), ptr.getMenuWidth());
            // The test expects this position to come back as view.getPosition() in
            // onMenuItemSelected, which makes the 0 in "0:0".
            layout.setPosition(position);
            return layout;
        }

        public void onMenuItemSelected(SwipeMenuView view, SwipeMenu menu, int index) {
            selected.add(view.getPosition() + ":" + index);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_msg, null);
        ptr = (PullToRefreshSwipeMenuListView) root.findViewById(R.id.msg_session_list);
        ptr.setAdapter(new RowAdapter());
        // The drafted layouts around the list take its room, so the list alone fills the window.
        ((ViewGroup) ptr.getParent()).removeView(ptr);
        activity.setContentView(ptr);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, long down, long time, float x, float y) {
        ptr.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    private void swipeLeft(float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 300, y);
        // Four moves of 60 px each, from x = 300 down to 60, in 160 ms: a fast leftward swipe.
        for (int i = 1; i <= 4; i++) touch(MotionEvent.ACTION_MOVE, t, t + i * 40, 300 - i * 60, y);
        touch(MotionEvent.ACTION_UP, t, t + 200, 60, y);
        // Lets the row settle into its open or closed state before the scroll check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View row(int i) {
        return ptr.getRefreshableView().getChildAt(i);
    }

    @Test
    public void swipeOpensMenuAndTapReachesAdapter() {
        swipeLeft(50);
        // An open row is scrolled left by exactly the menu width.
        assertEquals(ptr.getMenuWidth(), row(0).getScrollX());

        // The opened item sits at the row's right end.
        long t = SystemClock.uptimeMillis();
        // Half a menu width in from the list's right edge is the middle of the single item.
        float x = ptr.getWidth() - ptr.getMenuWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, t, t, x, 50);
        touch(MotionEvent.ACTION_UP, t, t + 50, x, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0:0]", selected.toString());

        // Closing puts the row's scroll back to 0.
        ptr.getRefreshableView().closeMenu();
        assertEquals(0, row(0).getScrollX());
    }

    @Test
    public void rowWithClosedMenuDoesNotSwipe() {
        // y = 150 hits row 1, whose menu was closed in getView, so the swipe leaves its scroll at
        // 0.
        swipeLeft(150);
        assertEquals(0, row(1).getScrollX());
    }
}
