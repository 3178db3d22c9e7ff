/*
 * Draws a ring chart: a full base circle in one colour, then consecutive coloured arcs whose
 * lengths come from percentage rates, starting at twelve o'clock. onMeasure records the size and
 * builds the arc bounds, setColorsAndRates replaces the colour and rate lists together, and onDraw
 * reads the shared width, height, arcRect and both lists.
 */
package com.zendezo.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zendezo.R;
import com.zendezo.log.Logger;

import java.util.ArrayList;

public class CircleDataView extends View {
	private final String logTag = getClass().getSimpleName();
	private Context context;
	private Paint arcPaint;
	private int width;
	private int height;
	private ArrayList<Integer>colors = new ArrayList<Integer>();
	private ArrayList<Integer>rates = new ArrayList<Integer>();
	private RectF arcRect;
	
	/* 弧线宽度，单位：像素 */
	private final int defaultStrokeWidth = 12;
	/* 默认颜色 */
	private final int defaultColor = 0xffed7e30;
	
	/** 弧线宽度 */
	private int strokeWidth = defaultStrokeWidth;
	private int color;
	
	public CircleDataView(Context context) {
		super(context);
		initPaint(context);
	}
	public CircleDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}
	public CircleDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleDataView, defStyle, 0);
		strokeWidth = a.getDimensionPixelSize(0, defaultStrokeWidth);
		color = a.getColor(1, defaultColor);
		a.recycle();
		initPaint(context);
	}
	private void initPaint(Context context) {
		this.context = context;
		arcPaint = new Paint();
		arcPaint.setDither(true);
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		// The one- and two-argument constructors never set color, so it is still 0 here and the
		// card_red resource colour is used; an attribute colour of 0 also lands here.
		if (0==color) {
			color = this.context.getResources().getColor(R.color.card_red);
		}
	}
	/**
	 * 设置该区域的颜色和对应的百分比
	 */
	public void setColorsAndRates(ArrayList<Integer> colorList, ArrayList<Integer> rateList) {
		// Rejected input returns before the lists are cleared, so the arcs already shown stay.
		if (null == colorList || colorList.isEmpty()) {
			Logger.d(logTag, "setColorAndRate, colorlist is empty.");
			return;
		}
		else if (null == rateList || rateList.isEmpty()) {
			Logger.d(logTag, "setColorAndRate, rateList is empty.");
			return;
		}
		else if (colorList.size() != rateList.size()) {
			Logger.d(logTag, "two sizes not equals");
			return;
		}
		colors.clear();
		colors.addAll(colorList);
		rates.clear();
		rates.addAll(rateList);
		// The stroke is centred on the oval edge, so insetting by half of it keeps it inside the
		// view; with the 12 px default the oval runs from 6 to width-6.
		arcRect = new RectF(0+strokeWidth/2, 0+strokeWidth/2, width-strokeWidth/2, height-strokeWidth/2);
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (height <=0) return;
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setColor(color);
		canvas.drawCircle(width/2, height/2, height/2-strokeWidth/2, arcPaint);
		if (colors.isEmpty() || rates.isEmpty()) return;
		int startAngle = -90;
		for (int i=0; i<colors.size(); ++i) {
			arcPaint.setColor(colors.get(i));
			// Integer arithmetic truncates: a rate of 25 sweeps 90 degrees, a rate of 33 sweeps
			// 118 (11880/100).
			int sweepAngle = 360*rates.get(i)/100;
			canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
			startAngle += sweepAngle;
		}
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		// Rebuilt here because setColorsAndRates may run before the first measure, when width and
		// height are still 0.
		arcRect = new RectF(0+strokeWidth/2, 0+strokeWidth/2, width-strokeWidth/2, height-strokeWidth/2);
		invalidate();
	}

}
