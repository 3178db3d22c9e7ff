package com.zendezo.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 支持缩放的ImageView（多点触控），支持边界检测的拖动，自适应位置和缩放比例
 */
public class TouchImageView extends ImageView implements GestureDetector.OnGestureListener {
	Context context;
	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;
	OnClickListener clickListener;
	private OnLongClickListener longClickListener;

	protected float viewWidth; // View's size
	protected float viewHeight;
	protected float bitmapWidth; // Bitmap's size
	protected float bitmapHeight;
	protected float imageWidth; // Image's current size based on ImageView
								// dimensions
	protected float imageHeight;
	protected float overflowX;
	protected float overflowY;
	protected float baseZoom; // The zoom value computed when measuring
	float offsetX; // Half the difference
	float offsetY;
	protected float currentZoom;
	protected Matrix drawMatrix;
	protected int fitMode; // Controls fit, max out or scale properly
	protected PointF lastTouch; // Keeps track of where the last touch started
	PointF startTouch;
	int touchMode; // Current touch state; set to 2 when a pinch starts
	int density;
	float[] matrixValues; // Used to extract information from matrix
	float minZoom, maxZoom;
	protected Handler handler; // Used to queue events

	// Extra offsets added when positioning the image; subclasses may
	// override them
	protected float getExtraX() {
		return 0.0f;
	}

	protected float getExtraY() {
		return 0.0f;
	}

	/**
	 * Creates a new {@link TouchImageView}.
	 *
	 * @param context
	 *            The same context object used to create the other view(s).
	 */
	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Creates a new {@link TouchImageView}.
	 *
	 * @param context
	 *            The same context object used to create the other view(s).
	 * @param attrs
	 *            Define custom attributes for this view. (Optional)
	 */
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Applies a zoom step to the matrix and keeps the image within the
	 * bounds of the View when zooming out.
	 *
	 * @param setZoom
	 *            The scale factor to apply to the matrix.
	 * @param zoom
	 *            The current zoom relative to the base zoom.
	 * @param detector
	 *            The detector whose focus point is used as pivot, or null to
	 *            pivot around the center of the View.
	 */
	void applyZoom(float setZoom, float zoom, final ScaleGestureDetector detector) {

		// Extra offset values
		overflowX = viewWidth * zoom - viewWidth - offsetX * 2
				* zoom - getExtraX();
		overflowY = viewHeight * zoom - viewHeight - offsetY * 2
				* zoom - getExtraY();

		// While either side still fits inside the view, zooming pivots on the view centre instead
		// of the gesture focus.
		if (imageWidth * zoom <= viewWidth || imageHeight * zoom <= viewHeight) {

			drawMatrix.postScale(setZoom, setZoom, viewWidth / 2,
					viewHeight / 2);

			// Basically if we've went past the lower limit of the image
			// change the pivot point
			if (setZoom < 1) {

				drawMatrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X], y = matrixValues[Matrix.MTRANS_Y];

				if (setZoom < 1) {
					// While the width is still narrower than the view, only the vertical
					// translation is clamped; otherwise only the horizontal one.
					if (Math.round(imageWidth * zoom) < viewWidth) {
						if (y < -overflowY)
							drawMatrix.postTranslate(0, -(y + overflowY));
						else if (y > 0)
							drawMatrix.postTranslate(0, -y);

					} else {
						if (x < -overflowX)
							drawMatrix.postTranslate(-(x + overflowX), 0);
						else if (x > 0)
							drawMatrix.postTranslate(-x, 0);
					}
				}
			}

		} else {
            // 大于最小缩放比例时使用，使缩放在当前点上
			if (detector != null)
				drawMatrix.postScale(setZoom, setZoom, detector.getFocusX(),
						detector.getFocusY());
			else
				drawMatrix.postScale(setZoom, setZoom, viewWidth / 2,
						viewHeight / 2);

			drawMatrix.getValues(matrixValues);

			float x = matrixValues[Matrix.MTRANS_X], y = matrixValues[Matrix.MTRANS_Y];
			// Only a zoom-out step clamps the translation to [-overflow, 0], so shrinking does not
			// leave a gap at an edge.
			if (setZoom < 1) {

				if (x < -overflowX)
					drawMatrix.postTranslate(-(x + overflowX), 0);
				else if (x > 0)
					drawMatrix.postTranslate(-x, 0);

				if (y < -overflowY)
					drawMatrix.postTranslate(0, -(y + overflowY));
				else if (y > 0)
					drawMatrix.postTranslate(0, -y);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context) {
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
		lastTouch = new PointF(); // Stores x,y coordinates of the last touch
									// event
		startTouch = new PointF();
		maxZoom = 3; // Default zoom limits
		minZoom = 1;
		density = 1;
		currentZoom = 1; // The current zoom value (used for multi-scaling)
		fitMode = 1; // Fits the whole image inside the View
		drawMatrix = new Matrix(); // The matrix object used for the entire
									// drawing process
		drawMatrix.setTranslate(1f, 1f); // Default values.
		matrixValues = new float[9]; // Array used for matrix computation
		setImageMatrix(drawMatrix);
		setScaleType(ScaleType.MATRIX);

		gestureDetector = new GestureDetector(context, this);
		gestureDetector
				.setOnDoubleTapListener(new TouchImageDoubleTapListener(this));

		// touchListener is already set here because field initializers run after super returns and
		// before init is called.
		setOnTouchListener(touchListener);

		handler = new Handler();
	}

	// Multi-touch listeners (dealing with how the
	// photo scales)
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Multiply the current zoom by the gesture's scale factor,
			// clamped to the zoom limits
			float setZoom = detector.getScaleFactor();
			float oldSetZoom = currentZoom;
			currentZoom *= setZoom;

			if (currentZoom > maxZoom)
				currentZoom = maxZoom;
			else if (currentZoom < minZoom)
				currentZoom = minZoom;

			// The step is recomputed from the clamped value so the matrix lands exactly on the
			// limit. For example, 2.8 * 1.2 = 3.36 is clamped to 3, giving a step of 3 / 2.8 ≈
			// 1.071.
			setZoom = currentZoom / oldSetZoom;
			// This is the zoom relative to the zoom found in onMeasure.
			final float zoom = currentZoom / baseZoom;
			applyZoom(setZoom, zoom, detector);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = 2;
			return true;
		}
	}

	/**
	 * Checks whether the image can be scrolled horizontally in the given
	 * direction.
	 *
	 * @return True if the image can be scrolled. False otherwise.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		drawMatrix.getValues(matrixValues);
		// Uses the magnitude of the translation. Returns false while the scaled image is narrower
		// than the view.
		final float x = Math.abs(matrixValues[Matrix.MTRANS_X]);

		final float scaleWidth = Math.round(imageWidth * currentZoom);
		if (scaleWidth < viewWidth)
			return false;

		else if (direction < 0 && x + direction <= 0) 
			return false; // Mimic top-scroll method
		else if (direction > 0 && x + viewWidth + direction >= scaleWidth) 
			return false; // Mimic bottom-scroll method
		else
			return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (longClickListener != null)
			longClickListener.onLongClick(TouchImageView.this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// These are the sizes from the measure specs, not the final measured dimensions.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// A bitmap density of 0 (no density) skips the scaling. When the bitmap density equals the
		// screen densityDpi the size is unchanged, e.g. 1080 / 480 * 480 = 1080.
		if (density > 0) {
			viewWidth = viewWidth / context.getResources().getDisplayMetrics().densityDpi
					* density;
			viewHeight = viewHeight / context.getResources().getDisplayMetrics().densityDpi
					* density;
		}

		// Before any image is set, bitmapWidth and bitmapHeight are 0, so these ratios are
		// infinite.
		float fitNormal = viewWidth / bitmapWidth, fitZoom = viewHeight
				/ bitmapHeight;
		float scale = Math.max(fitNormal, fitZoom);

		// fitMode 1 fits the whole image inside the view; 2 and any other value fill the view.
		if (fitMode == 1) {
			scale = Math.min(fitNormal, fitZoom);

		} else if (fitMode == 2) {
			scale = Math.max(fitNormal, fitZoom);
		}

		drawMatrix.setScale(scale, scale);
		setImageMatrix(drawMatrix);

		// Final touches
		currentZoom = scale / Math.min(fitNormal, fitZoom);
		baseZoom = currentZoom;
		// These offsets centre the image. With a 1000x1600 view and a 500x500 bitmap in fit mode:
		// scale 2, offsetX 0, offsetY (1600 - 1000) / 2 = 300, so the image is 1000x1000.
		offsetY = (viewHeight - (bitmapHeight * scale));
		offsetX = (viewWidth - (bitmapWidth * scale));

		offsetY /= 2;
		offsetX /= 2;

		drawMatrix.postTranslate(offsetX + getExtraX(), offsetY + getExtraY());
		imageWidth = viewWidth - offsetX * 2;
		imageHeight = viewHeight - offsetY * 2;

		overflowX = viewWidth * currentZoom - viewWidth - offsetX * 2
				* currentZoom;
		overflowY = viewHeight * currentZoom - viewHeight - offsetY * 2
				* currentZoom;

		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Translates the image by the distance moved since the last touch,
	 * limited so that the image does not leave the bounds of the View.
	 *
	 * @param move
	 *            The user's current touch coordinates.
	 * @param sumX
	 *            The current horizontal translation of the image.
	 * @param sumY
	 *            The current vertical translation of the image.
	 */
	protected void translateWithinBounds(final PointF move,
			final float sumX, final float sumY) {
		// Relative coordinate values
		float distanceX = move.x - lastTouch.x;
		float distanceY = move.y - lastTouch.y;

		// Scale the images dimensions given the current zoom
		final float scaleWidth = Math.round(imageWidth * currentZoom);
		final float scaleHeight = Math.round(imageHeight * currentZoom);

		// Only translate if the image is larger than the bounds of the View or
		// user is zooming.
		if (scaleWidth < viewWidth) {
			distanceX = 0;

			if (sumY + distanceY > 0)
				distanceY = -sumY;

			else if (sumY + distanceY < -overflowY)
				distanceY = -(overflowY + sumY);

		} else if (scaleHeight < viewHeight) {
			distanceY = 0;

			if (sumX + distanceX > 0)
				distanceX = -sumX;

			else if (sumX + distanceX < -overflowX)
				distanceX = -(overflowX + sumX);

		} else {
			if (sumX + distanceX > 0)
				distanceX = -sumX;

			else if (sumX + distanceX < -overflowX)
				distanceX = -(overflowX + sumX);

			if (sumY + distanceY > 0)
				distanceY = -sumY;

			else if (sumY + distanceY < -overflowY)
				distanceY = -(overflowY + sumY);

		}

		drawMatrix.postTranslate(distanceX, distanceY);
		// Stored so that the next move is measured from here, which keeps each translation
		// incremental.
		lastTouch.set(move.x, move.y);
	}

	// OnTouchListener for overall touches, used for Scale-gestures and Scrolls
	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener touchListener = new TouchImageTouchListener(this);

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		if (bm != null) {
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmap = (BitmapDrawable) drawable;

			if (bitmap.getBitmap() != null) {
				bitmapWidth = bitmap.getBitmap().getWidth();
				bitmapHeight = bitmap.getBitmap().getHeight();
				// Density is only taken from a BitmapDrawable; setImageBitmap leaves it unchanged.
				density = bitmap.getBitmap().getDensity();
			}
		}
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// Kept in the field instead of being passed to super, so View's own click handling does
		// not get it.
		clickListener = onClickListener;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	float pivotOffset = 0f;
}
