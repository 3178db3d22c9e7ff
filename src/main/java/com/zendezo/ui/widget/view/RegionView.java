/*
 * Overlays a crop frame on a CropImageView and cuts the framed area out of its source bitmap.
 * onDraw centres a cropWidth by cropHeight frame in this view, shades the eight regions around it
 * and outlines it. cropBitmap maps the same centred frame back into source-bitmap coordinates
 * using the image view's translation, drag offset and scale, then copies that area into a new
 * bitmapWidth by bitmapHeight bitmap.
 */
package com.zendezo.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.zendezo.ui.widget.CropImageView;

public class RegionView extends View {
	private CropImageView cropView;
	public RegionView(Context context, CropImageView cropView,
			int cropWidth, int cropHeight, int bitmapWidth, int bitmapHeight) {
		super(context);
		this.context = context;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		this.cropView = cropView;
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
	}
	int cropWidth;
	int cropHeight;
	int bitmapWidth;
	int bitmapHeight;
    final Rect cropRect = new Rect();
    final Paint maskPaint = new Paint();
    private Context context;
	public Bitmap cropBitmap() {
		float dx = cropView.getDragOffsetX();
		float dy = cropView.getDragOffsetY();
        float zoom = cropView.getScale();
        int left = (getWidth()-cropWidth)/2;
        int top = (getHeight()-cropHeight)/2;
        RectF rect = new RectF(0, 0, cropWidth, cropHeight);
        rect.offset(left, top);
        Matrix m = new Matrix();
        // The mapping is source = (view - translate - drag) / zoom: a frame left of 240 with
        // translateX 40, no drag and zoom 2 maps to source x 100.
        m.postTranslate(-cropView.getTranslateX()-dx, -cropView.getTranslateY()-dy);
        m.postScale(1f/zoom, 1f/zoom);
        m.mapRect(rect);
		Bitmap ret = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		if (null != ret) {
			Canvas c = new Canvas(ret);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			// The mapped rectangle is truncated to whole pixels and stretched to fill the whole
			// output bitmap.
			c.drawBitmap(cropView.getSourceBitmap(), new Rect((int)rect.left, (int)rect.top,
					(int)rect.right, (int)rect.bottom), 
					new Rect(0, 0, bitmapWidth, bitmapHeight), paint);
		}
		return ret;
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With view width 1080 and cropWidth 600 the frame runs from 240 to 840; halving the sum
		// and the difference separately keeps the width at 600 even when the difference is odd.
		cropRect.left = (getWidth()-cropWidth)/2;
		cropRect.right = (getWidth()+cropWidth)/2;
		cropRect.top = (getHeight()-cropHeight)/2;
		cropRect.bottom = (getHeight()+cropHeight)/2;
		Log.d("RegionView", "ondraw rect->" + cropRect);
        // Three strips above, one on each side and three below cover everything outside the frame,
        // leaving the frame itself unshaded.
        final Rect[] arr = new Rect[8];
        arr[0] = new Rect(0, 0, cropRect.left, cropRect.top);
        arr[1] = new Rect(cropRect.left, 0, cropRect.right, cropRect.top);
        arr[2] = new Rect(cropRect.right, 0, getWidth(), cropRect.top);
        arr[3] = new Rect(0, cropRect.top, cropRect.left, cropRect.bottom);
        arr[4] = new Rect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom);
        arr[5] = new Rect(0, cropRect.bottom, cropRect.left, getHeight());
        arr[6] = new Rect(cropRect.left, cropRect.bottom, cropRect.right, getHeight());
        arr[7] = new Rect(cropRect.right, cropRect.bottom, getWidth(), getHeight());
        
        maskPaint.setColor(0x66000000);
        maskPaint.setStyle(Paint.Style.FILL);
        for (int i=0; i<arr.length; ++i)
        	canvas.drawRect(arr[i], maskPaint);
        Rect rect = new Rect(cropRect);
        maskPaint.setColor(0);
        canvas.drawRect(rect, maskPaint);
        // A stroke is centred on the rectangle edge, so after the 2 px inset the 5 px stroke
        // reaches half a pixel past the frame, and the 3 px white stroke drawn over it leaves 1 px
        // of the darker line on each side.
        rect.left+=2;
        rect.right-=2;
        rect.top+=2;
        rect.bottom-=2;
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(5);
        maskPaint.setColor(0x4D000000);
        canvas.drawRect(rect, maskPaint);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(3);
        maskPaint.setColor(Color.WHITE);
        canvas.drawRect(rect, maskPaint);
	}
}
