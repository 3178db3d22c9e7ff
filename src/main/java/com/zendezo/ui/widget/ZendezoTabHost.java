/*
 * A TabHost that reports each tab switch to one optional listener with the old and new index, and
 * that ignores out-of-range indexes.
 */
package com.zendezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class ZendezoTabHost extends TabHost {
	
	// 标签切换监听器
	public static interface OnTabSwitchListener {
		void onTabSwitched(int oldTabIndex, int newTabIndex, ZendezoTabHost tabHost);
	}
	
	private OnTabSwitchListener tabSwitchListener;
	
	public ZendezoTabHost(Context context) {
		super(context);
		// ViewGroups skip their own drawing by default; this turns it back on.
		this.setWillNotDraw(false);
	}

	public ZendezoTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
	}
	
	public void setOnTabSwitchListener( OnTabSwitchListener l ) {
		tabSwitchListener = l;
	}
	
	@Override
	public void setCurrentTab(int index) {
		// 检测是否合规
		int count=this.getTabWidget().getTabCount();
		// Indexes outside 0..count-1 return without switching or notifying.
		if( index<0 || index>=count )
			return;
		
		// Read before super.setCurrentTab changes it; the listener fires even when the index
		// equals the current tab.
		int oldTabIndex = this.getCurrentTab();
		super.setCurrentTab(index);
		
		if( tabSwitchListener != null ) {
			tabSwitchListener.onTabSwitched(oldTabIndex, index, this);
		}
	}
}
