/*
 * Draws a six-axis radar chart: white background rings, grid rings and spokes, a label beyond each
 * axis, then up to two filled value polygons and optional numbers at the second polygon's corners.
 * onMeasure sets size, radius and center from the width, setData swaps in labels and values, and
 * onDraw builds every shape through vertexAt, which turns a radius and axis index into a point.
 * The outer ring sits at (levels-2)/levels of the radius, labels at (levels-1)/levels, and values
 * are percentages of the outer ring.
 */
package com.zendezo.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zendezo.R;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class NetChartView extends View {
	private Context context;
	private Paint fillPaint;
	private Paint gridPaint;
	private Paint linePaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Point center;
	private float radius;
	private int size;
	private final int defaultFillColor = 0x33FFCC00;
	private final int defaultLineColor = 0xffe6ac00;
	private final int defaultSecondFillColor = 0x1A00B33B;
	private final int defaultSecondLineColor = 0xff00B33B;
	private final int defaultLabelSize = 24;
	private int fillColor = defaultFillColor;
	private int lineColor = defaultLineColor;
	private int secondFillColor = defaultSecondFillColor;
	private int secondLineColor = defaultSecondLineColor;
	private int labelSize = defaultLabelSize;
	private int gridColor;
	private int labelColor;
	/**
	 * vertexAt has cases for six axes only, so this count must stay 6; any other index gives a
	 * point at (0,0).
	 */
	private int vertexCount = 6;
	private int levels = 6;
	private boolean showFirstSeries = true;
	private boolean showValues = true;
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<Float> firstValues = new ArrayList<Float>();
	private ArrayList<Float> secondValues = new ArrayList<Float>();
	private float labelHeight, valueHeight;
	public NetChartView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public NetChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public NetChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, 
					R.styleable.NetChartView, defStyle,0);
			// Color attributes are read as colors, and the defaults apply when
			// the attribute is absent.
			fillColor = a.getColor(0, defaultFillColor);
			lineColor = a.getColor(1, defaultLineColor);
			secondFillColor = a.getColor(2, defaultSecondFillColor);
			secondLineColor = a.getColor(3, defaultSecondLineColor);
			levels = a.getInteger(4, 6);
			showFirstSeries = a.getBoolean(5, true);
			showValues = a.getBoolean(6, true);
			a.recycle();
		}
		// Set after the attributes are read, so labels always use 14 dp whatever defaultLabelSize
		// holds.
		labelSize = DeviceInfo.dpToPx(this.context, 14f);
		fillPaint = new Paint();
		fillPaint.setDither(true);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		gridPaint = new Paint();
		gridPaint.setDither(true);
		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1f);

		linePaint = new Paint();
		linePaint.setDither(true);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2f);

		labelPaint = new Paint();
		labelPaint.setDither(true);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(labelSize);
		labelPaint.setColor(this.context.getResources().getColor(R.color.t2_litegray));
		Paint.FontMetrics fm = labelPaint.getFontMetrics();
		// Full line height from font top to bottom; onDraw shifts baselines down by a quarter of
		// it to roughly centre text on a point.
		labelHeight = fm.bottom-fm.top;
		
		valuePaint = new Paint();
		valuePaint.setDither(true);
		valuePaint.setAntiAlias(true);
		valuePaint.setStyle(Paint.Style.STROKE);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(DeviceInfo.dpToPx(this.context, 12f));
		valuePaint.setStrokeWidth(DeviceInfo.dpToPx(this.context, 2.5f));
		valuePaint.setColor(this.context.getResources().getColor(R.color.netchart_outer_green));
		fm = labelPaint.getFontMetrics();
		valueHeight = fm.bottom-fm.top;
		/* 初始化颜色 */
		gridColor = this.context.getResources().getColor(R.color.netchar_litegray);
		labelColor = this.context.getResources().getColor(R.color.t2_litegray);
		/* 初始化默认数据 */
		labels.add("进攻");
		labels.add("技术");
		labels.add("意识");
		labels.add("防守");
		labels.add("身体");
		labels.add("速度");
		for (int i=0; i<vertexCount; ++i) {
			firstValues.add(50f);
			secondValues.add(50f);
		}
	}
	public void setData(ArrayList<String>newLabels, ArrayList<Double>newFirst, ArrayList<Integer>newSecond) {
		// A list shorter than vertexCount is ignored and the old data stays; longer lists are kept
		// whole, but onDraw reads only the first six entries.
		if (null != newLabels && newLabels.size()>=vertexCount) {
			labels.clear();
			labels.addAll(newLabels);
		}
		// Values pass through their decimal string form, so 72.5 becomes 72.5f and 80 becomes 80f;
		// anything thrown is printed and the view is still invalidated.
		try {
			if (null != newFirst && newFirst.size()>=vertexCount) {
				firstValues.clear();
				for (double f : newFirst) {
					firstValues.add(Float.parseFloat(""+f));
				}
			}
			if (null != newSecond && newSecond.size()>=vertexCount) {
				secondValues.clear();
				for (int i:newSecond) {
					secondValues.add(Float.parseFloat(""+i));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		invalidate();
	}
	/**
	 * 根据中心点和半径获取第index个顶点的坐标
	 */
	private Point vertexAt(Point center, float vertexRadius, int index) {
		Point point = new Point();
		switch (index) {
		case 0:
			point.x = center.x;
			point.y = center.y-vertexRadius;
			break;
		case 1:
			point.x = center.x+0.866f*vertexRadius;
			point.y = center.y-0.5f*vertexRadius;
			break;
		case 2:
			point.x = center.x+0.866f*vertexRadius;
			point.y = center.y+0.5f*vertexRadius;
			break;
		case 3:
			point.x = center.x;
			point.y = center.y+vertexRadius;
			break;
		case 4:
			point.x = center.x-0.866f*vertexRadius;
			point.y = center.y+0.5f*vertexRadius;
			break;
		case 5:
			point.x = center.x-0.866f*vertexRadius;
			point.y = center.y-0.5f*vertexRadius;
			break;
		}
		return point;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (size<=0 || null == center) return;
		fillPaint.setColor(Color.WHITE);
		/* 画背景填充 */
		for (int i=1; i<=levels-2; ++i) {
			Path path = new Path();
			float vertexRadius = radius*i/levels;
			for (int j=0; j<vertexCount; ++j) {
				Point pt = vertexAt(center, vertexRadius, j);
				if (0==j)
					path.moveTo(pt.x, pt.y);
				else
					path.lineTo(pt.x, pt.y);
			}
			path.close();
			canvas.drawPath(path, fillPaint);
		}
		
		/* 画网格 */
		linePaint.setColor(labelColor);
		gridPaint.setColor(gridColor);
		for (int i=1; i<=levels-2; ++i) {
			Path path = new Path();
			float vertexRadius = radius*i/levels;
			for (int j=0; j<vertexCount; ++j) {
				Point pt = vertexAt(center, vertexRadius, j);
				if (0==j)
					path.moveTo(pt.x, pt.y);
				else
					path.lineTo(pt.x, pt.y);
			}
			path.close();
			// Only the outermost ring (i = levels-2) is stroked with linePaint in labelColor;
			// inner rings use the thinner gridPaint.
			if (i>=levels-2)
				canvas.drawPath(path, linePaint);
			else
				canvas.drawPath(path, gridPaint);
		}
		/* 画从圆点到最外层顶点连线 */
		for (int i=0; i<vertexCount; ++i) {
			float vertexRadius = radius*(levels-2)/levels;
			Point pt = vertexAt(center, vertexRadius, i);
			canvas.drawLine(center.x, center.y, pt.x, pt.y, gridPaint);
		}
		/* 画标签 */
		for (int i=0; i<vertexCount; ++i) {
			// Labels sit one level outside the outer ring, at 250 in the example above.
			float vertexRadius = radius*(levels-1)/levels;
			Point pt = vertexAt(center, vertexRadius, i);
			// The top label is pushed down and the bottom label pushed up by a third of the line
			// height, bringing both toward the chart.
			if (0==i)
				canvas.drawText(labels.get(i), pt.x, pt.y + labelHeight/4+labelHeight/3, labelPaint);
			else if (3==i)
				canvas.drawText(labels.get(i), pt.x, pt.y + labelHeight/4-labelHeight/3, labelPaint);
			else
				canvas.drawText(labels.get(i), pt.x, pt.y + labelHeight/4, labelPaint);
		}
		float vertexRadius = radius*(levels-2)/levels;
		if (showFirstSeries) {
			linePaint.setColor(lineColor);
			fillPaint.setColor(fillColor);
			/* 画第一组数据 */
			Path path = new Path();
			for (int i=0; i<vertexCount; ++i) {
				// A value of 50 puts the vertex halfway to the outer ring and 100 puts it on the
				// ring; larger values reach past it.
				float value = vertexRadius*firstValues.get(i)/100;
				Point pt = vertexAt(center, value, i);
				if (0==i)
					path.moveTo(pt.x, pt.y);
				else
					path.lineTo(pt.x, pt.y);
			}
			path.close();
			canvas.drawPath(path, fillPaint);
			canvas.drawPath(path, linePaint);
		}
		/* 画第二组数据 */
		linePaint.setColor(secondLineColor);
		fillPaint.setColor(secondFillColor);
		Path path = new Path();
		for (int i=0; i<vertexCount; ++i) {
			float value = vertexRadius*secondValues.get(i)/100;
			Point pt = vertexAt(center, value, i);
			if (0==i)
				path.moveTo(pt.x, pt.y);
			else
				path.lineTo(pt.x, pt.y);
		}
		path.close();
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, linePaint);
		if (showValues) {
			for (int i=0; i<vertexCount; ++i) {
				float value = vertexRadius*secondValues.get(i)/100;
				Point pt = vertexAt(center, value, i);
				
				/* 画具体数值 */
				valuePaint.setStyle(Paint.Style.STROKE);
				valuePaint.setColor(secondLineColor);
				canvas.drawText(""+secondValues.get(i).intValue(), pt.x, pt.y + valueHeight/4, valuePaint);
				valuePaint.setStyle(Paint.Style.FILL);
				valuePaint.setColor(Color.WHITE);
				canvas.drawText(""+secondValues.get(i).intValue(), pt.x, pt.y + valueHeight/4, valuePaint);
			}
		}
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the width is used; the chart is laid out in a width-by-width square around (radius,
		// radius).
		size = MeasureSpec.getSize(widthMeasureSpec);
		radius = size/2f;
		center = new Point(radius, radius);
		invalidate();
	}
	static class Point {
		public Point() {}
		public Point(float x, float y) {this.x=x;this.y=y;}
		float x;
		float y;
	}

}
