/*
 * Gallery for full-size images that divides drags between the selected NetworkImageView and
 * paging. A scroll pans the image while it is zoomed past minZoom and still has room in that
 * direction; otherwise the Gallery scrolls. A fling is either absorbed by a pannable image or
 * moves exactly one item through the d-pad key handler.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 看大图的Gallery：双指缩放当前图片（PicGalleryPinchListener）；图片放大时拖动先平移图片，平移到边缘才翻页；甩动一次翻一页。
 */
public class PicGallery extends Gallery {

	/** The image shown in the middle; set by PicGalleryPinchListener on every touch. */
	NetworkImageView selectedImage;

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new PicGalleryPinchListener(this));
	}

	/** Whether the selected image is zoomed in and can still move by -distanceX. */
	private boolean canPan(float distanceX) {
		NetworkImageView image = selectedImage;
		if (image == null || image.bitmap == null || image.getCurrentScale() <= image.minZoom) return false;
		RectF rect = new RectF(0, 0, image.bitmap.getWidth(), image.bitmap.getHeight());
		image.getDisplayMatrix().mapRect(rect);
		// A positive distanceX means the finger moves left, so panning needs the image's right
		// edge still past the view's; half a pixel of slack absorbs rounding.
		return distanceX > 0 ? rect.right > image.getWidth() + 0.5f : rect.left < -0.5f;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// 双指缩放时不翻页
		if (e2.getPointerCount() > 1) return true;
		if (canPan(distanceX)) {
			selectedImage.translate(-distanceX, -distanceY);
			selectedImage.center(true, true);
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// -velocityX gives the fling the same sign that a scroll distance would have.
		if (canPan(-velocityX)) return true;
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
