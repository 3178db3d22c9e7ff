/*
 * Supplies the item count, item texts and item views for a WheelView, and keeps a
 * DataSetObservable that the wheel registers with. Subclasses provide getItemCount and
 * getItemText, while getItemView inflates or reuses the item layout and writes the text into it.
 * notifyDataChanged makes each registered wheel clamp its current item and lay itself out again.
 */
package com.zendezo.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的适配器：每一项从布局生成，文字放进布局里指定id的TextView（id为0时布局本身就是TextView）。
 */
public abstract class AbstractWheelAdapter {
	protected final Context context;
	private final int itemLayoutRes;
	private int itemTextResId;
	private final DataSetObservable observable = new DataSetObservable();

	public AbstractWheelAdapter(Context context, int itemLayoutRes, int itemTextResId) {
		this.context = context;
		this.itemLayoutRes = itemLayoutRes;
		this.itemTextResId = itemTextResId;
	}

	public void setItemTextResource(int id) {
		itemTextResId = id;
	}

	public abstract int getItemCount();

	protected abstract CharSequence getItemText(int index);

	public View getItemView(int index, View cachedView, ViewGroup parent) {
		// A cached view from the wheel is reused as it is; inflating against parent without
		// attaching gives the new view that parent's layout params.
		View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
		// If the id is not found, or does not name a TextView, the view is returned without text.
		View text = itemTextResId == 0 ? view : view.findViewById(itemTextResId);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}

	/** Tells the wheels showing this adapter that its items changed. */
	public void notifyDataChanged() {
		observable.notifyChanged();
	}

	void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
