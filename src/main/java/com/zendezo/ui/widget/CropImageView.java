/*
 * Crop view that draws its bitmap through a matrix built from scale and translate plus a pending
 * drag offset. Every gesture ends with the image snapped back so that it covers a targetWidth by
 * targetHeight frame centred in the view. One-finger moves build up in dragOffset until they are
 * committed into translate when a second finger goes down or the gesture ends. Two-finger moves
 * rescale around the fingers' midpoint. Double taps and flings post ZoomRunnable and
 * ScrollRunnable.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片用的视图：图片按 scale 缩放后平移 (translate + dragOffset) 显示，始终盖满视图中央 targetWidth×targetHeight
 * 的裁剪框。单指拖动，双指缩放，双击放大或还原，甩动后惯性平移。
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	private int targetWidth, targetHeight;
	private float scale;
	private float translateX, translateY;
	/** 手指按住拖动、还没有计入 translate 的距离 */
	private float dragOffsetX, dragOffsetY;
	private float downX, downY;
	private float startDistance, startScale;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final GestureDetector gestureDetector;

	public CropImageView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: below twice the covering scale it targets 2x that scale,
				// otherwise the covering scale. The runnable gets 300, the start time, the current
				// scale, (target - scale) / 300 and the tap point.
				float target = scale < 2 * getMinScale() ? 2 * getMinScale() : getMinScale();
				post(new ZoomRunnable(CropImageView.this, 300, System.currentTimeMillis(), scale, (target - scale) / 300, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e2.getPointerCount() == 1) {
					// Only single-pointer flings are passed on, with a fifth of the velocity.
					post(new ScrollRunnable(CropImageView.this, 300, System.currentTimeMillis(), velocityX / 5, velocityY / 5));
				}
				return true;
			}
		});
	}

	/** The size in px of the crop frame in the middle of the view. */
	public void setTargetSize(int width, int height) {
		targetWidth = width;
		targetHeight = height;
	}

	/** Shows bitmap at the smallest scale that covers the crop frame, centred. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (getWidth() == 0) {
			// 还没有布局，布局之后再设置
			post(new SetBitmapRunnable(this, bitmap));
			return;
		}
		// Example: a 1000x500 bitmap with a 300x300 frame gets max(0.3, 0.6) = 0.6, so it is shown
		// at 600x300 and exactly covers the frame's height.
		scale = getMinScale();
		// Centres the scaled bitmap in the whole view; because the frame is centred too, the frame
		// is covered.
		translateX = (getWidth() - bitmap.getWidth() * scale) / 2;
		translateY = (getHeight() - bitmap.getHeight() * scale) / 2;
		invalidate();
	}

	public Bitmap getSourceBitmap() {
		return bitmap;
	}

	public float getScale() {
		return scale;
	}

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	public float getDragOffsetX() {
		return dragOffsetX;
	}

	public float getDragOffsetY() {
		return dragOffsetY;
	}

	/**
	 * Call setTargetSize before setBitmap, because setBitmap takes its starting scale from the
	 * frame size at that moment.
	 */
	private float getMinScale() {
		return Math.max((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
	}

	public void translateBy(float dx, float dy) {
		translateX += dx;
		translateY += dy;
		invalidate();
	}

	/** Sets the scale (between the covering scale and 4 times it) keeping the point (fx, fy) still. */
	public void scaleAround(float newScale, float fx, float fy) {
		newScale = Math.max(getMinScale(), Math.min(4 * getMinScale(), newScale));
		// Keeps the image point under fx fixed: with translateX 0, fx 100 and scale going from 1
		// to 2, translateX becomes 100 - 100 * 2 = -100, and bitmap x 100 stays at screen x 200 -
		// 100 = 100.
		translateX = fx - (fx - translateX) * newScale / scale;
		translateY = fy - (fy - translateY) * newScale / scale;
		scale = newScale;
		// Snapping without animation after every scale step means zooming out never leaves the
		// frame uncovered.
		centerImage(true, true, false);
		invalidate();
	}

	/** Moves the image back so that it covers the crop frame again. */
	public void centerImage(boolean horizontal, boolean vertical, boolean animate) {
		float dx = 0, dy = 0;
		// The drag offset is included so the snap works from where the image is actually drawn.
		if (horizontal) dx = clampDelta(translateX + dragOffsetX, bitmap.getWidth() * scale, (getWidth() - targetWidth) / 2f, targetWidth);
		if (vertical) dy = clampDelta(translateY + dragOffsetY, bitmap.getHeight() * scale, (getHeight() - targetHeight) / 2f, targetHeight);
		if (animate) post(new ScrollRunnable(this, 200, System.currentTimeMillis(), dx, dy));
		else translateBy(dx, dy);
	}

	/** The shift that brings the image [start, start+size] over the frame [frameStart, frameStart+frameSize]. */
	private static float clampDelta(float start, float size, float frameStart, float frameSize) {
		// The image starts to the right of the frame's left edge, so it shifts left by the gap;
		// for example, start 50 with frameStart 30 gives -20.
		if (start > frameStart) return frameStart - start;
		if (start + size < frameStart + frameSize) return frameStart + frameSize - start - size;
		return 0;
	}

	/** Cubic ease-out: from b at t=0 to b+c at t=d. */
	public float easeOutCubic(float t, float b, float c, float d) {
		// Maps t onto [-1, 0], so t^3 + 1 runs from 0 to 1: at t = d/2 it gives -0.125 + 1,
		// meaning 87.5% of c is already covered.
		t = t / d - 1;
		return c * (t * t * t + 1) + b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (bitmap == null) return false;
		// The detector sees every event first, so double taps and flings are found alongside the
		// manual drag and pinch below.
		gestureDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The one-finger drag is folded into translate before the pinch starts, so scaling
			// begins from the image's real position.
			commitDrag();
			startDistance = distance(ev);
			startScale = scale;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() >= 2) {
				// startDistance is 0 after any finger lifts, so two remaining fingers do not scale
				// until another finger goes down.
				if (startDistance > 0) {
					scaleAround(startScale * distance(ev) / startDistance, (ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
				}
			} else {
				// Measured from downX and downY, which a lifted finger resets to the remaining
				// one, so the image does not jump when that happens.
				dragOffsetX = ev.getX() - downX;
				dragOffsetY = ev.getY() - downY;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指从当前位置接着拖动
			int remaining = ev.getActionIndex() == 0 ? 1 : 0;
			downX = ev.getX(remaining);
			downY = ev.getY(remaining);
			startDistance = 0;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The drag offset is zero after this, and the image snaps back over the frame at once.
			commitDrag();
			centerImage(true, true, false);
			break;
		}
		return true;
	}

	private void commitDrag() {
		translateBy(dragOffsetX, dragOffsetY);
		dragOffsetX = 0;
		dragOffsetY = 0;
	}

	private static float distance(MotionEvent ev) {
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || bitmap.isRecycled()) return;
		matrix.setScale(scale, scale);
		// The uncommitted drag is drawn on top of translate, so the image follows the finger
		// before the drag is committed.
		matrix.postTranslate(translateX + dragOffsetX, translateY + dragOffsetY);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
}
