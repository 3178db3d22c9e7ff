/*
 * Shows a bitmap through an explicit image matrix so it can be fitted, zoomed and panned. The
 * drawn matrix is baseMatrix, a fit-and-center transform rebuilt in onLayout, followed by
 * suppMatrix, which holds zoom and pan; each change to suppMatrix is pushed with setImageMatrix.
 * Zoom is clamped between minZoom, the fit scale, and twice that, and center then pulls the image
 * back against the view edges. A loading label is drawn until state is 2, and releasing the back
 * key resets a zoomed image to the fit scale.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zendezo.R;

public class NetworkImageView extends ImageView {

	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected Bitmap bitmap = null;
	protected Handler handler = new Handler();

	
	private int bitmapWidth;
	private int bitmapHeight;
	int viewWidth = -1;
	int viewHeight = -1;
	
	public NetworkImageView(Context context) {
		super(context);
		init();
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.MATRIX);
	}

	private void fitBitmap(Bitmap bm, Matrix m) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float bitmapWidth = bm.getWidth();
		float bitmapHeight = bm.getHeight();
		m.reset();
		// For a 1080x1920 view and a 540x540 bitmap, min(2.0, 3.56) is 2.0, so the image becomes
		// 1080x1080 and is shifted down 420 px; maxZoom becomes 4.0.
		float minZoom = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
		this.minZoom = minZoom;
		this.maxZoom = 2.0F * minZoom;
		m.postScale(minZoom, minZoom);
		m.postTranslate((viewWidth - bitmapWidth * minZoom) / 2, (viewHeight - bitmapHeight * minZoom) / 2);
	}

	protected float getCurrentScale() {
		// baseMatrix already scales by minZoom, so the overall scale is the suppMatrix X scale
		// times minZoom.
		return getMatrixValue(suppMatrix) * minZoom;
	}

	protected float getMatrixValue(Matrix m) {
		return getMatrixValue(m, Matrix.MSCALE_X);
	}
	
	protected float getMatrixValue(Matrix m, int whichValue) {
		// Fills the shared nine-value array and reads one entry from it.
		m.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	protected Matrix getDisplayMatrix() {
		// Rebuilt into the same Matrix instance on every call, so callers all get one shared
		// object.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	protected void zoomToCenter(float toScale) {
		float w = getWidth();
		float h = getHeight();
		zoomTo(toScale, w / 2, h / 2);
	}
	public void translate(float deltaX, float deltaY) {
		suppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getDisplayMatrix());
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		if (scale > maxZoom) {
			scale = maxZoom;
		} else if (scale < minZoom) {
			scale = minZoom;
		}
		Log.d("MyImageView", "[MyImageView.zoomTo]scale=" + scale + ",mMaxZoom=" + maxZoom + ",mMinZoom=" + minZoom);
		// The ratio to the current overall scale is applied on top of suppMatrix; going from 2.0
		// to 3.0 posts a 1.5 scale around the given point.
		float deltaScale = scale / getCurrentScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}
	float minZoom;
	float maxZoom;
	/**
	 * Maps the bitmap bounds through the display matrix; on each axis a smaller image is centered
	 * and a larger one has any gap at its leading or trailing edge closed, e.g. a 1080 px tall
	 * image with top 300 in a 1920 px view moves by 420 - 300 = 120.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		Matrix m = getDisplayMatrix();
		float deltaX = 0, deltaY = 0;
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		float width = rect.width();
		float height = rect.height();
		if (vertical) {
			// 图片小于View，竖直居中
			int viewHeight = getHeight();
			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2 - rect.top;
			}
			// 图片高于view，填充
			else if (rect.top > 0) {
				deltaY = -rect.top;
			}
			// 图片底部，留白，查看
			else if (rect.bottom < viewHeight) {
				deltaY = getHeight() - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
			}
			// 图片宽于view，填充
			else if (rect.left > 0) {
				deltaX = -rect.left;
			}
			// 图片右侧，留白，查看
			else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		translate(deltaX, deltaY);
		setImageMatrix(getDisplayMatrix());
	}
	Paint p = new Paint();
	float flingOffsetX = 0.0F;
	float flingOffsetY = 0.0F;
	public boolean isLoaded() {
		// isLoaded and onDraw both treat state 2 as loaded; setState stores whatever value it is
		// given.
		return state == 2;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	/**
	 * Resets the X offset, then posts a FlingXRunnable on the view's Handler with vY, the start
	 * time and the ratio vX / vY.
	 */
	protected void flingX(float vX, float vY) {
		flingOffsetX = 0;
        long time = System.currentTimeMillis();
        handler.post(new FlingXRunnable(this, vY, time, vX / vY));
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	protected void flingY(float vX, float vY) {
		flingOffsetY = 0;
        long time = System.currentTimeMillis();
        handler.post(new FlingYRunnable(this, vY, time, vX / vY));
	}

	public void setState(int loaded) {
		this.state = loaded;
	}

	private int state = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (state != 2) {
			p.setColor(getResources().getColor(R.color.t2_litegray));
			p.setTextSize(32);
			// viewWidth and viewHeight come from onLayout and are -1 before the first layout.
			canvas.drawText("loading", viewWidth/2, viewHeight/2, p);
		}
	}
	
	/**
	 * Tracks the back key so that a zoomed image can be reset on release.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Tracking the press lets onKeyUp check isTracking; returning true consumes the press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Only a release of a tracked, uncanceled back press on an image zoomed past the fit scale
		// is consumed; anything else goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && getCurrentScale() > minZoom) {
			zoomToCenter(minZoom);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * The base fit is recomputed on every layout so it follows the view size, while suppMatrix is
	 * left unchanged.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom -top;
		if (bitmap != null) {
			fitBitmap(bitmap, baseMatrix);
			setImageMatrix(getDisplayMatrix());
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null or recycled bitmap is ignored, keeping the previous one; the base matrix for a
		// new bitmap is only computed in onLayout.
		if( bm != null && !bm.isRecycled() ) {
			super.setImageBitmap(bm);
			bitmap = bm;
			setBitmapHeight(bitmap.getHeight());
			setBitmapWidth(bitmap.getWidth());
			Drawable d = getDrawable(); 
			if (d != null) {
				d.setDither(true);
			}
		}
	}
}
