/*
 * Checks that HorizontalListView lays out adapter items left to right, scrolls them with a slow
 * drag, clamps at the end, and reports taps by adapter position. The list is inflated from the
 * member-picking layout, which keeps its XML attributes, and is then moved into a 250x100 frame so
 * that item positions are exact. Touches go straight to dispatchTouchEvent. Each gesture is
 * followed by idling the main looper, so posted clicks and scroll settling have run before the
 * asserts.
 */
package com.zendezo.ui.widget;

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
import android.widget.FrameLayout;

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
public class HorizontalListViewTest {

    private HorizontalListView list;
    /**
     * Positions reported by the item click listener, in order, so one list checks both what was
     * tapped and that no tap was lost or repeated.
     */
    private final List<Integer> clicks = new ArrayList<>();

    /** Six avatars of 100 px each. */
    private static class Avatars extends BaseAdapter {
        public int getCount() { return 6; }
        public Object getItem(int position) { return position; }
        public long getItemId(int position) { return position; }

        /**
         * Each item is a plain 100 px wide view. convertView is reused when given, and its layout
         * params are always reset.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView : new View(parent.getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The inflated parent is thrown away. The list is detached from it first, because a view
        // can have only one parent.
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_choose_member, null);
        list = (HorizontalListView) root.findViewById(R.id.choose_member_footer_chose_view);
        ((ViewGroup) list.getParent()).removeView(list);
        list.setAdapter(new Avatars());
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        FrameLayout frame = new FrameLayout(activity);
        // 250 px wide means two and a half items show, so three children exist and the third is
        // clipped at the right edge.
        frame.addView(list, new FrameLayout.LayoutParams(250, 100));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, long down, long time, float x) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, 50, 0));
    }

    private void tap(float x) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, x);
        touch(MotionEvent.ACTION_UP, t, t + 50, x);
        // Gives any click posted to the looper time to run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags slowly by dx and holds still before lifting, so that it is no fling. */
    private void drag(float dx) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 200);
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, t, t + i * 100, 200 + dx * i / 10);
        // A last move at the same x after a long pause brings the drag speed to zero, so lifting
        // does not start a fling.
        touch(MotionEvent.ACTION_MOVE, t, t + 1500, 200 + dx);
        touch(MotionEvent.ACTION_UP, t, t + 1600, 200 + dx);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String lefts() {
        StringBuilder sb = new StringBuilder();
        // Only laid-out children are counted, so the string shows both which items are attached
        // and where they sit.
        for (int i = 0; i < list.getChildCount(); i++) sb.append(list.getChildAt(i).getLeft()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void itemsSideBySideAndTapReportsPosition() {
        assertEquals("0 100 200", lefts());
        // x = 150 lies in the second item's span of 100..200, so position 1 is reported.
        tap(150);
        assertEquals("[1]", clicks.toString());
    }

    @Test
    public void dragScrollsAndStopsAtTheLastItem() {
        drag(-130);
        // Shifted by 130, item 0 would end at -30 and leaves the list. Items 1 to 3 remain, at
        // -30, 70 and 170.
        assertEquals("-30 70 170", lefts());
        // x = 50 lies in -30..70, so the tap still lands on item 1.
        tap(50);
        assertEquals("[1]", clicks.toString());

        // Six items make 600 px against a 250 px width, so the scroll stops at 350. Item 3 then
        // sits at 300 - 350 = -50.
        drag(-1000);
        // Items 3 to 5 fill the list, the last one flush with its right edge.
        assertEquals("-50 50 150", lefts());
        // x = 200 lies in 150..250, the last item's span, so position 5 is added.
        tap(200);
        assertEquals("[1, 5]", clicks.toString());
    }
}
