package com.zendezo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendezo.R;

/**
 * A replacement for ImageView that draws its image with rounded corners and
 * an optional border.
 */
public class RoundCornorImageView extends ImageView {

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// # Variables
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	// A matrix used for positioning the bitmap inside the View
	private final Matrix shaderMatrix = new Matrix();

	// The paint used to draw the bitmap
	private final Paint bitmapPaint = new Paint();

	// The paint used to draw the border
	private final Paint borderPaint = new Paint();

	// The color of the border
	private int borderColor = -1;

	// The width of the border = 0 by default
	private int borderWidth = 0;

	// The bounds of the view and of the image inside the border
	private final RectF bounds = new RectF(), imageRect = new RectF();

	// The rectangles in which the bitmap and the border are drawn
	private RectF fullRect, borderRect;

	// The bitmap and dimensions
	private BitmapShader shader;
	/**
	 * bitmap and pendingUpdate have no field initializers. Values set while the super constructor
	 * runs therefore survive; adding an initializer would reset them after super returns.
	 */
	private Bitmap bitmap;
	private int bitmapHeight, bitmapWidth;

	// The corner radius of the view
	private int cornerRadius = 10;

	// Whether the constructor has finished reading the attributes
	private boolean initialized;

	// When to update parameters to the desired values (if the view calls any
	// updates during initialization)
	private boolean pendingUpdate;

	// Only accept scale types of type CENTER_CROP
	private static final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

	// Best quality image
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// # Constructors
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	public RoundCornorImageView(Context context) {
		this(context, null);
	}

	public RoundCornorImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornorImageView(Context context, AttributeSet attrs,
							   int defStyle) {

		super(context, attrs, defStyle);

		// # Enable RoundCornorImageView attributes
		super.setScaleType(scaleType);

		// Indices 0, 1 and 2 are read as border width, border color and corner radius. They must
		// match the attribute order of the RoundCornorImageView styleable.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundCornorImageView, defStyle, 0);
		borderColor = typedArray.getColor(1, -1);
		borderWidth = typedArray.getDimensionPixelSize(0, 0);
		cornerRadius = typedArray.getDimensionPixelOffset(2, 10);
		typedArray.recycle();

		// The super constructor can set an image before the attributes above are read. In that
		// case updateShader only sets pendingUpdate, and the real build happens here with the
		// final border and radius.
		initialized = true;
		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// # Helpers and overrides
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Get the current drawable from ImageView as a bitmap.
	 */
	private Bitmap toBitmap(final Drawable drawable) {

		if (drawable == null)
			return null;

		// If already a bitmap, skip the rest
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();

		} else {

			try {

				Bitmap bitmap;

				// A color drawable only needs a single pixel
				if (drawable instanceof ColorDrawable) {
					// A color has no intrinsic size. One pixel is enough because the CLAMP shader
					// repeats its edge pixel across the whole view.
					bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);

				} else {
					bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
							Math.max(1, drawable.getIntrinsicHeight()), bitmapConfig);
				}

				// Create canvas to draw on bitmap
				final Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);

				return bitmap;

			} catch (final OutOfMemoryError e) {
				// On a failed allocation this returns null. updateShader then returns early and
				// keeps the previous shader and rectangles.
				return null;
			}
		}
	}

	/**
	 * Sets up the paints and creates the rectangles in which the bitmap and
	 * the border are drawn.
	 */
	private void updateShader() {

		// Can't do anything without this stuff
		if (!initialized) {
			// This runs during the super constructor; the rebuild is replayed once the attributes
			// have been read.
			pendingUpdate = true;
			return;

		} else if (bitmap == null) {
			return;
		}

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		bounds.set(0f, 0f, getWidth(), getHeight());
		// This is the area the image is fitted into, inset by borderWidth on every side. A 100x100
		// view with a border of 4 gives 4..96, a 92x92 area.
		imageRect.set(borderWidth, borderWidth, bounds.width() - borderWidth,
				bounds.height() - borderWidth);

		fullRect = new RectF(0, 0, getWidth(), getHeight());
		// The bitmap fills the whole view. The border path is inset by a fixed 2 px, and a stroke
		// is centred on its path, so only strokes up to 4 px wide stay fully inside the view.
		borderRect = new RectF(2, 2, getWidth() - 2, getHeight() - 2);

		updateMatrix();
		invalidate(); // draw it
	}

	/**
	 * A simple method to update the bounds of the image after changes were made
	 * to values such as the view's border width
	 */
	private void updateMatrix() {

		final float scale;
		final float dx;
		final float dy;

		shaderMatrix.set(null);

		// Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
		// height and centred horizontally. For example, 200x100 into 92x92: 200*92 > 92*100, so
		// scale = 0.92 and dx = (92 - 184) / 2 = -46.
		if (bitmapWidth * imageRect.height() > imageRect.width()
				* bitmapHeight) {

			scale = imageRect.height() / (float) bitmapHeight;
			dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
			dy = 0;

		} else {

			scale = imageRect.width() / (float) bitmapWidth;
			dx = 0;
			dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// The offsets are truncated to whole pixels and then moved inside the border. For dx = -46
		// and a border of 4: (int) -45.5 = -45, then -45 + 4 = -41.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
				(int) (dy + 0.5f) + borderWidth);
		// shader is non-null here because this is only reached from updateShader after the shader
		// is created.
		shader.setLocalMatrix(shaderMatrix);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// # ImageView Overrides
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public ScaleType getScaleType() {
		// Always CENTER_CROP, since the crop is done by the shader matrix, not by ImageView.
		return scaleType;
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		// Don't draw anything without an image
		if (getDrawable() == null) {
			return;
		}

		// Draw the rounded rectangle on the canvas with our bitmap
		canvas.drawRoundRect(fullRect, cornerRadius, cornerRadius, bitmapPaint);

		// Only draw the border if needed
		if (borderWidth > 0) {
			canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius,
					borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
								 final int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangles depend on getWidth and getHeight, so they are rebuilt whenever the size
		// changes.
		updateShader();
	}

	@Override
	public void setImageBitmap(final Bitmap bitmap) {

		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		updateShader();
	}

	@Override
	public void setImageDrawable(final Drawable drawable) {

		super.setImageDrawable(drawable);
		bitmap = toBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(final int resId) {

		super.setImageResource(resId);
		bitmap = toBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setScaleType(final ScaleType scaleType) {
		// Only CENTER_CROP is accepted, and even that is not passed to super. The constructor
		// calls super.setScaleType directly to get past this check.
		if (scaleType != RoundCornorImageView.scaleType) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
		}
	}
}
