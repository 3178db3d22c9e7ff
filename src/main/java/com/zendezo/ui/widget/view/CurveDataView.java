/*
 * Draws a small line chart: a column of short tick marks at fixed heights, a polyline joining data
 * points, a dot for each point and a text label beneath it. init turns the grid height, padding
 * and row count into the shared yPositions list, and setPoints copies in the points. onDraw places
 * each point through positionPoint, which takes its x from the point's list position and its y
 * from the row its index selects.
 */
package com.zendezo.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zendezo.R;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class CurveDataView extends View {
	private Context context;
	private int width;
	private int height;
	private Paint linePaint;
	private Paint textPaint;
	private Paint pointPaint;
	private final int defaultLineColor = 0xffe0e0e0;
	private final int defaultTextColor = 0xff999999;
	private int lineColor = defaultLineColor;
	private int textColor = defaultTextColor;
	private int gridHeight;
	private int gridPadding;
	private int pointCount = 3;
	private ArrayList<DataPoint> points = new ArrayList<DataPoint>();
	private int textSize;
	private ArrayList<Float> yPositions;

	public CurveDataView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CurveDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CurveDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		gridHeight = DeviceInfo.dpToPx(this.context, 72f);
		gridPadding = DeviceInfo.dpToPx(this.context, 12f);
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, 
					R.styleable.CurveDataView, defStyle, 0);
			lineColor = a.getColor(0, defaultLineColor);
			textColor = a.getColor(1, defaultTextColor);
			gridHeight = a.getDimensionPixelSize(3, gridHeight);
			gridPadding = a.getDimensionPixelSize(4, gridPadding);
			pointCount = a.getInt(2, 3);
			a.recycle();
		}
		yPositions = new ArrayList<Float>(pointCount);
		// Rows are spread evenly over grid height plus padding: with gridHeight 216 px,
		// gridPadding 36 px and 3 rows, interval is 252/4 = 63 and the rows land at 45, 108 and
		// 171.
		int interval = (gridHeight+gridPadding)/(pointCount+1);
		for (int i=0; i<pointCount; ++i) {
			if (0==i) {
				yPositions.add(interval - gridPadding/2f);
			} else {
				yPositions.add(yPositions.get(i-1) + interval);
			}
		}
		textSize = DeviceInfo.dpToPx(this.context, 14f);
		linePaint = new Paint();
		linePaint.setDither(true);
		linePaint.setAntiAlias(true);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(DeviceInfo.dpToPx(this.context, 2f));
		linePaint.setStyle(Paint.Style.FILL);

		pointPaint = new Paint();
		pointPaint.setDither(true);
		pointPaint.setAntiAlias(true);
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setStrokeWidth(1);
		
		textPaint = new Paint();
		textPaint.setDither(true);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
	}
	/**
	 * 设置图上的点
	 */
	public void setPoints(ArrayList<DataPoint> dpoints) {
		if (null == dpoints) return;
		points.clear();
		points.addAll(dpoints);
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (width<=0 || height<=0) return;
		/* 画坐标网格 */
		for (int i=0; i<yPositions.size(); ++i) {
			// Each row gets a 5 dp tick at the left edge, drawn even when there are no points.
			canvas.drawLine(0, yPositions.get(i), DeviceInfo.dpToPx(context, 5f), yPositions.get(i), linePaint);
		}
		if (null == points || points.isEmpty()) return;
		/* 画分数线 
		 * 根据不同分数值坐标画点
		 * */
		DataPoint lastPoint = positionPoint(points.get(0), 0);
		float lastPointX = lastPoint.x;
		float lastPointY = lastPoint.y;
		for (int i=1; i<points.size(); ++i) {
			DataPoint dp = positionPoint(points.get(i), i);
			canvas.drawLine(lastPointX, lastPointY, dp.x, dp.y, linePaint);
			lastPointX = dp.x;
			lastPointY = dp.y;
		}
		/* 画点 */
		for (int i=0; i<points.size(); ++i) {
			DataPoint dp = positionPoint(points.get(i), i);
			pointPaint.setColor(dp.color);
			canvas.drawCircle(dp.x, dp.y, DeviceInfo.dpToPx(this.context, 4f), pointPaint);
			// All labels share one baseline below the grid: with height 300 and gridHeight 216 it
			// is 300 - 84/3.2 = 273.75.
			canvas.drawText(dp.label, dp.x, height - (height-gridHeight)/3.2f, textPaint);
		}
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		invalidate();
	}
	/**
	 * Writes the position into the stored DataPoint itself and saves a clamped index back into it,
	 * so an index of 5 with 3 rows becomes 2; index 0 maps to the top row.
	 */
	private DataPoint positionPoint(DataPoint p, int index) {
		if (null == p || null == points) return p;
		/* 横向把宽度七等分，依次放置各点 */
		p.x = width/7*(index+1f);
		if (p.index<0) p.index=0;
		else if (p.index>=pointCount) p.index=pointCount-1;
		p.y = yPositions.get(p.index);
		return p;
	}
	public static class DataPoint {
		float x;
		float y;
		public int color;
		public int index;
		public String label;
	}
}
