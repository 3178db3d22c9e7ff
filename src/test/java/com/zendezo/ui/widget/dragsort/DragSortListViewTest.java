/*
 * Checks that DragSortListView turns a vertical drag into a single drop callback with source and
 * target rows. The test's drop listener reorders the backing list the adapter shows and refreshes
 * it, so each drag works on the order left by the last one. The controller is both the float view
 * manager and the touch listener, and each synthetic event carries a raw screen position, because
 * the controller finds the handle by screen location.
 */
package com.zendezo.ui.widget.dragsort;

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

import com.zendezo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    private DragSortListView list;
    /**
     * The same list backs the adapter, so moves made in the drop listener show up on the next
     * layout.
     */
    private final List<String> teams = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E"));
    private final List<String> drops = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_sort_teamlist, null);
        list = (DragSortListView) root.findViewById(R.id.dragsort_list);
        ((ViewGroup) list.getParent()).removeView(list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, teams);
        // As SortTeamListActivity: reorder the list and notify the adapter.
        list.setDropListener((from, to) -> {
            drops.add(from + ">" + to);
            // Remove and then insert: for 0>2 on [A, B, C, D, E], removing A gives [B, C, D, E],
            // and inserting at 2 gives [B, C, A, D, E].
            teams.add(to, teams.remove(from));
            adapter.notifyDataSetChanged();
        });
        list.setAdapter(adapter);
        // As SortTeamListActivity's FloatViewFactory: the float view is a fresh row, the whole row is the handle.
        DragSortController controller = new DragSortController(list, 0, 0, 0) {
            @Override
            public View createFloatView(int position) {
                // A fresh row from the adapter, not the dragged child itself, so the float view is
                // a separate view from the list row.
                return adapter.getView(position, null, list);
            }

            @Override
            public void destroyFloatView(View v) {
            }
        };
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        // The controller finds the handle by screen position, which needs an attached list.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An event at (x, y) in the list, with its raw position on the screen. */
    private void touch(int action, long down, long time, float x, float y) {
        // MotionEvent.obtain sets both raw and local coordinates to the given point. The offset
        // below moves only the local one back, which leaves the raw position on the screen.
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        MotionEvent ev = MotionEvent.obtain(down, time, action, x + at[0], y + at[1], 0);
        ev.offsetLocation(-at[0], -at[1]);
        list.dispatchTouchEvent(ev);
    }

    private void drag(int fromRow, int toRow) {
        // Aim 10 px below each row's top, which is inside the row for both ends of the drag.
        float y0 = list.getChildAt(fromRow).getTop() + 10, y1 = list.getChildAt(toRow).getTop() + 10;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 100, y0);
        // Five even steps from the start row to the target row, so the drag moves through the rows
        // in between.
        for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, t, t + i * 50, 100, y0 + (y1 - y0) * i / 5);
        touch(MotionEvent.ACTION_UP, t, t + 300, 100, y1);
        // Lets the drop and any posted layout finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dropReordersThroughDropListener() {
        drag(0, 2);
        assertEquals("[0>2]", drops.toString());
        assertEquals("[B, C, A, D, E]", teams.toString());

        // On [B, C, A, D, E], taking D from 3 and inserting at 1 gives [B, D, C, A, E].
        drag(3, 1);
        assertEquals("[0>2, 3>1]", drops.toString());
        assertEquals("[B, D, C, A, E]", teams.toString());
        // Row 3 was where the second drag started. After the drop it must be visible.
        assertEquals(View.VISIBLE, list.getChildAt(3).getVisibility());
    }
}
