package com.zendezo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zendezo.R;
import com.zendezo.ui.widget.wheel.AbstractWheelAdapter;

import java.util.ArrayList;

/**
 * Supplies a wheel widget with text items from a list of strings, each drawn in the text view of
 * the wheel item layout. A null list becomes an empty one, so getItemCount returns 0.
 */
public class WheelTextAdapter extends AbstractWheelAdapter {

	private ArrayList<String> items;

	public WheelTextAdapter(Context context, ArrayList<String> items) {
		super(context, R.layout.dialog_wheel_item, 0);
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<String>();
		}

		setItemTextResource(R.id.wheel_itme_view);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		return super.getItemView(index, cachedView, parent);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// No bounds check is done here, so index must lie within 0..getItemCount()-1.
		return this.items.get(index);
	}

}
