/*
 * Lists AreaNode regions by name, one text row each, with no selection state. Rows are reused when
 * the list supplies a recycled view, but the text view is looked up again on each bind.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.util.AreaRepository.AreaNode;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<AreaNode> regions;

	public RegionAdapter(Context context, ArrayList<AreaNode> regions) {
		this.context = context;
		this.regions = regions;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	@Override
	public int getCount() {
		return regions != null ? regions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (regions != null && regions.size() > position) {
			return regions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null root, layout attributes on the item's root view are not resolved against the
		// parent; the lint warning for this is suppressed above.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_region_item1, null);
		}
		TextView txtView = (TextView) convertView.findViewById(R.id.region_textview);
		// Reads regions directly, relying on getCount having returned zero when regions is null.
		txtView.setText(regions.get(position).name);
		return convertView;
	}

}
