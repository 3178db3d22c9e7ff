/*
 * Checks, under Robolectric, where a WheelView over ten year strings settles after touch input or
 * a data change. setUp logs each scrolling callback as "old>new" and each changing callback as
 * "tap n" in one list. Each test can then assert both the final item and the order of the
 * callbacks. Touches carry hand-set times, and the main looper is idled afterwards so that
 * settling work runs before the assertions.
 */
package com.zendezo.ui.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zendezo.R;
import com.zendezo.ui.adapter.WheelTextAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private WheelView wheel;
    private final ArrayList<String> items = new ArrayList<>();
    private WheelTextAdapter adapter;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_date_wheel, null);
        wheel = (WheelView) root.findViewById(R.id.wheel_1);
        ((ViewGroup) wheel.getParent()).removeView(wheel);
        // The items are "2000" to "2009", and index n holds year 2000 + n.
        for (int i = 0; i < 10; i++) items.add("" + (2000 + i));
        adapter = new WheelTextAdapter(activity, items);
        // The first event of each test starts from 2, so the wheel begins on item 2.
        wheel.setAdapter(adapter, 2);
        wheel.addScrollingListener((w, oldPos, newPos) -> events.add(oldPos + ">" + newPos));
        // Like DialogHelper's changing listeners: a tapped item becomes the current one.
        wheel.addChangingListener((w, position) -> {
            events.add("tap " + position);
            w.setCurrentItem(position);
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs pending main-looper work, such as the layout pass, so the wheel has a height before
        // row() divides it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, long down, long time, float y) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 100, y, 0));
    }

    /** Height of one row: a wheel of wrapped height shows five. */
    private int row() {
        return wheel.getHeight() / 5;
    }

    @Test
    public void dragSettlesOnItemAndTellsScrollingListeners() {
        float centre = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, centre);
        // Two rows up and a bit, slowly, then held still so that it is no fling.
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, t, t + i * 100, centre - (2 * row() + 10) * i / 10f);
        // The finger holds still for 400 ms and is released 100 ms later at the same place, which
        // leaves no speed to fling with.
        touch(MotionEvent.ACTION_MOVE, t, t + 1400, centre - 2 * row() - 10);
        touch(MotionEvent.ACTION_UP, t, t + 1500, centre - 2 * row() - 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(4, wheel.getCurrentItem());
        // The extra 10 px is under half a row, so the wheel ends on item 4, and the log expects
        // one event for the whole drag rather than one per row passed.
        assertEquals("[2>4]", events.toString());
    }

    @Test
    public void tapOnRowBelowSelectsIt() {
        float y = wheel.getHeight() / 2f + row();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, y);
        // The release comes 50 ms later at the same point with no move in between, so it is a tap
        // one row below item 2.
        touch(MotionEvent.ACTION_UP, t, t + 50, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(3, wheel.getCurrentItem());
        // The tap callback comes first, and its setCurrentItem call is what produces 2>3.
        assertEquals("[tap 3, 2>3]", events.toString());
    }

    @Test
    public void shrinkingDataClampsCurrentItem() {
        wheel.setCurrentItem(8);
        // This leaves "2000" to "2002", so the highest index is 2; current item 8 must clamp to
        // it, which is logged as 8>2.
        items.subList(3, 10).clear();
        adapter.notifyDataChanged();

        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[2>8, 8>2]", events.toString());
    }
}
