/*
 * ImageView that paints its drawable as a circle. onDraw turns the drawable into a bitmap and
 * wraps it in a clamped BitmapShader. The shader is scaled to cover the view and centred, and then
 * a circle the size of the view's smaller side is filled with that paint. The shader is rebuilt
 * only when the drawable or the view size differs from the cached one.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画成圆形，任何 Drawable 都可以。
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/** The drawable and size the paint's shader was made for. */
	private Drawable shaderDrawable;
	/**
	 * Together with shaderDrawable these form the cache key checked in onDraw; shaderDrawable
	 * starts null, so the first draw with a drawable always builds a shader.
	 */
	private int shaderWidth, shaderHeight;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth(), height = getHeight();
		if (drawable == null || width == 0 || height == 0) return;
		if (drawable != shaderDrawable || width != shaderWidth || height != shaderHeight) {
			Bitmap bitmap = toBitmap(drawable, width, height);
			// With no usable bitmap the cache key is left unchanged, so the next draw tries again.
			if (bitmap == null) return;
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Takes the larger ratio, as a centre crop does: a 200x100 bitmap in a 100x100 view
			// gets max(0.5, 1) = 1, and the translation is then (100 - 200) / 2 = -50, which
			// centres it horizontally.
			float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
			shader.setLocalMatrix(shaderMatrix);
			paint.setShader(shader);
			shaderDrawable = drawable;
			shaderWidth = width;
			shaderHeight = height;
		}
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}

	/** The drawable's bitmap, or the drawable drawn at its own size (the view's if it has none). */
	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			return bitmap == null || bitmap.isRecycled() ? null : bitmap;
		}
		// Drawables that report no intrinsic size, such as colour drawables, are rendered at the
		// view's size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
