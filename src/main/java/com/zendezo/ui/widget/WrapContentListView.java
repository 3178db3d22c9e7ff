/*
 * A ListView that measures itself to the full height of all its items, rather than to the height
 * its parent offers.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WrapContentListView extends ListView {
	public WrapContentListView(Context context) {
		super(context);
	}

	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapContentListView(Context context, AttributeSet attrs,
                               int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in the spec's size bits, and AT_MOST lets the list report its total
		// content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Prints a line on every measure pass.
		System.out.println("onMeasure");
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
