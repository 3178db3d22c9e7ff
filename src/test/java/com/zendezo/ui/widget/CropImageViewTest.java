/*
 * Checks that CropImageView and RegionView together turn view-space gestures into a crop rectangle
 * on the source bitmap. setUp builds the same pairing as the cropping screen and lets the main
 * looper run, so the deferred bitmap set-up has finished. Each test then reads the rectangle back
 * from the Robolectric description of the bitmap that cropBitmap returns. That rectangle is in
 * picture pixels, so scale and offset can be checked with plain numbers.
 */
package com.zendezo.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zendezo.ui.widget.view.RegionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private CropImageView crop;
    private RegionView region;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As CropImageActivity: a 100x100 frame over a 200x100 picture, cropped out to 50x50.
        crop = new CropImageView(activity);
        crop.setTargetSize(100, 100);
        crop.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565));
        // Arguments as the test uses them: the crop view, a 100x100 frame, and a 50x50 output,
        // which is the width that cropped() asserts.
        region = new RegionView(activity, crop, 100, 100, 50, 50);
        FrameLayout root = new FrameLayout(activity);
        // Both views get the same 400x400 box, so the frame sits over the picture and a view point
        // such as (200, 200) is the centre of both.
        root.addView(crop, new FrameLayout.LayoutParams(400, 400));
        root.addView(region, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        // Not laid out when the bitmap came, the view sets it again once it has a size.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's shadow records which source rectangle a bitmap was made from. Keeping the text
     * from "taken from " on makes the assertion independent of the wording before it.
     */
    private String cropped() {
        Bitmap out = region.cropBitmap();
        assertEquals(50, out.getWidth());
        String d = shadowOf(out).getDescription();
        return d.substring(d.indexOf("taken from "));
    }

    /**
     * Presses at (200, 200) and moves by dx. Picture pixels equal view pixels at scale 1, so a
     * drag of dx shifts the crop by -dx.
     */
    private void drag(float dx) {
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 200 + dx, 200, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 200 + dx, 200, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
    }

    @Test
    public void frameCropsTheMiddleOfTheCoveringPicture() {
        // Scale 1 is the least that covers the frame's height; the picture is centred.
        assertEquals(1f, crop.getScale(), 0);
        // Worked: the 200 px picture is centred in a 100 px frame, so the crop starts at (200 -
        // 100) / 2 = 50 and ends at 150 across the full 100 px height.
        assertEquals("taken from Rect(50, 0 - 150, 100)", cropped());
    }

    @Test
    public void dragMovesTheCropButNotPastThePicturesEdge() {
        drag(-30);
        // Dragging the finger 30 px left pushes the picture left, so the crop moves right: 50 + 30
        // = 80 to 180.
        assertEquals("taken from Rect(80, 0 - 180, 100)", cropped());
        drag(-200);
        // A further 200 px would reach 280, but the crop stops where its right side meets the
        // picture's width of 200.
        assertEquals("taken from Rect(100, 0 - 200, 100)", cropped());
    }

    @Test
    public void zoomAroundTheCentreCropsASmallerPart() {
        // At scale 2 the 100 px frame covers 50 picture pixels. Centred on the picture's middle
        // (100, 50), that gives 75..125 by 25..75.
        crop.scaleAround(2, 200, 200);
        assertEquals("taken from Rect(75, 25 - 125, 75)", cropped());
    }
}
