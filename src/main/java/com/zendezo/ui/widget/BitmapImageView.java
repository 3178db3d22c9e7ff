/*
 * ImageView that tracks the bitmap it shows: setImageBitmap records it, setting a drawable or a
 * resource forgets it, and onDraw skips all drawing while the recorded bitmap is recycled.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 记住所显示位图的ImageView；缓存里的位图可能已被回收，回收了就不画。
 */
public class BitmapImageView extends ImageView {

	private Bitmap bitmap;

	public BitmapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The bitmap last set with setImageBitmap, or null once another image was set. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Recorded after super, because ImageView's setImageBitmap may pass through
		// setImageDrawable, which clears this field.
		bitmap = bm;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		bitmap = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		bitmap = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The view stays blank instead of drawing a recycled bitmap, which would throw.
		if (bitmap != null && bitmap.isRecycled()) return;
		super.onDraw(canvas);
	}
}
