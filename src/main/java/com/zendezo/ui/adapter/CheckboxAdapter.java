/*
 * Adapts a list of AreaNode regions into rows that show each node's name beside a check mark
 * image, with at most one row marked: the one whose position equals selectedIndex. Callers move
 * the mark with setSelectedIndex, which stores the index and asks the list to redraw.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.util.AreaRepository.AreaNode;

import java.util.ArrayList;

public class CheckboxAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<AreaNode> regions;
	private int selectedIndex;

	public CheckboxAdapter(Context context, ArrayList<AreaNode> regions, int selectedIndex) {
		this.context = context;
		this.regions = regions;
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Created from the context on first use, then reused by every later getView call.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	
	/**
	 * An index below zero or past the last row leaves no row marked.
	 */
	public void setSelectedIndex(int selected) {
		selectedIndex = selected;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_checkbox_item, null);
		}
		TextView txtView = (TextView) convertView.findViewById(R.id.list_checkbox_text);
		txtView.setText(regions.get(position).name);
		ImageView checkBox = (ImageView)convertView.findViewById(R.id.list_check_box);
		// Both branches are needed because a recycled row may still carry the mark from the row it
		// showed before.
		if (position == selectedIndex) {
			checkBox.setSelected(true);
		} else {
			checkBox.setSelected(false);
		}
		
		return convertView;
	}

}
