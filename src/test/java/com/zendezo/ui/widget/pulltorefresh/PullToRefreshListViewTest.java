/*
 * Checks PullToRefreshListView's pull states, refresh callback, reset after completion, and
 * load-more callback. All three listeners write into one ordered event list, so each test can
 * check both which callbacks fired and in what order. Touches go to the outer view. Time is moved
 * on by idling the main looper for fixed spans, so scroll animations and reset have finished
 * before the asserts. layout() forces a fresh pass, which is how selection changes reach the
 * scroll position checks.
 */
package com.zendezo.ui.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendezo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView ptr;
    /**
     * Pull states are stored by enum name and callbacks by fixed words, in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_common_refresh_list, null);
        ptr = (PullToRefreshListView) root.findViewById(R.id.activity_refresh_listview);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) items.add("item " + i);
        ptr.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        ptr.setOnRefreshListener(v -> events.add("refresh"));
        ptr.setOnPullEventListener((v, state) -> events.add(state.name()));
        ptr.setOnLoadMoreListener(() -> events.add("more"));
        // The drafted layouts around the list take its room, so the list alone fills the window.
        ((ViewGroup) ptr.getParent()).removeView(ptr);
        activity.setContentView(ptr);
        layout();
    }

    /**
     * Asks for a new layout and runs the looper, so selection changes take effect and scroll
     * checks run before the next assert.
     */
    private void layout() {
        ptr.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger from y=100 down by dy px in ten moves, then lifts it. */
    private void pull(int dy) {
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        // 500 ms lets any scroll animation after the lift finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pullPastHeaderRefreshesOnceAndCompleteHidesHeader() {
        pull(400);
        // The refresh callback comes between RELEASE_TO_REFRESH and REFRESHING, so it fires when
        // the refreshing state is entered.
        assertEquals("[PULL_TO_REFRESH, RELEASE_TO_REFRESH, refresh, REFRESHING]", events.toString());
        // A negative scrollY means the view is scrolled up past its top, keeping the header in
        // view while refreshing.
        assertEquals(true, ptr.getScrollY() < 0);

        ptr.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ptr.getScrollY());
        assertEquals("RESET", events.get(events.size() - 1));

        // Completing again while idle changes nothing.
        int count = events.size();
        ptr.onRefreshComplete();
        assertEquals(count, events.size());
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        // 60 px does not reach the release state, so lifting only springs the header back.
        pull(60);
        assertEquals(false, events.contains("refresh"));
        assertEquals(0, ptr.getScrollY());
    }

    @Test
    public void pullDoesNothingUnlessListIsAtTop() {
        // Selecting item 10 moves the list off its first row, so a pull gets no refresh.
        ptr.setSelection(10);
        layout();
        pull(400);
        assertEquals(false, events.contains("refresh"));
    }

    @Test
    public void lastItemShownCallsLoadMoreOnce() {
        ListView list = ptr.getRefreshableView();
        assertEquals(false, events.contains("more"));
        // Showing item 29, the last of 30, fires load-more once. A second layout with the same
        // last item shows that it is not fired again.
        list.setSelection(29);
        layout();
        assertEquals("[more]", events.toString());
        layout();
        assertEquals("[more]", events.toString());

        // With the listener cleared, scrolling away and back to the end adds nothing.
        ptr.setOnLoadMoreListener(null);
        list.setSelection(0);
        layout();
        list.setSelection(29);
        layout();
        assertEquals("[more]", events.toString());
    }
}
