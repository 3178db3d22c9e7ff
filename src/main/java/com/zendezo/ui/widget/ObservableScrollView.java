/*
 * A ScrollView that passes every scroll offset change to one optional listener, along with itself
 * and the new and old positions, and that discards any exception thrown while restoring saved
 * state.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	public static interface OnScrollListener {
		public void onScrolled(ObservableScrollView scrollView, int left, int top, int oldLeft, int oldTop);
	}


	private OnScrollListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
    	// Any exception from the superclass restore is swallowed, so the view keeps its current
    	// scroll state instead of failing the whole restore.
    	try {
    		super.onRestoreInstanceState(state);
    	}
    	catch( Exception ex ) {
			// ignore
    	}
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Called after the superclass has handled the change, with left and top as the new
		// offsets.
		if( this.scrollListener != null ) {
			this.scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}
}
