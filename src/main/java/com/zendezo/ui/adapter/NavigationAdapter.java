/*
 * Renders a horizontal date strip where each cell shows weekday and date text. A background image
 * marks the selected position and a red dot marks items whose redCount is positive. Each cell's
 * base layout is forced to the width given at construction. setSelectedPosition only stores the
 * index, so the highlight moves when cells are next bound.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;

import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DateItem> dates;
	private LayoutInflater inflater;
	private int itemWidth;

	public NavigationAdapter(Context c, ArrayList<DateItem> dates,
			int navigationItemWidth) {
		this.context = c;
		this.dates = dates;
		this.itemWidth = navigationItemWidth;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	/**
	 * -1 matches no position, so no background image shows until one is set.
	 */
	private int selectedPosition = -1;

	/**
	 * Needs a rebind, such as notifyDataSetChanged, before the background image moves.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return dates != null ? dates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (dates != null && dates.size() > position)
			return dates.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.list_langya_pool_navigation, null);
			holder = new NavigationHolder();
			holder.baseLayout = (LinearLayout) convertView
					.findViewById(R.id.navigation_base_ly);
			holder.weekText = (TextView) convertView
					.findViewById(R.id.navigation_week_tv);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.navigation_date_tv);
			holder.bgImage = (ImageView) convertView
					.findViewById(R.id.navigation_date_bg_iv);
			holder.redDot = (ImageView) convertView
					.findViewById(R.id.navigation_red_iv);

			// Applied only when a cell is inflated; recycled cells already carry this width.
			ViewGroup.LayoutParams params = holder.baseLayout.getLayoutParams();
			params.width = itemWidth;
			holder.baseLayout.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (NavigationHolder) convertView.getTag();
		}
		DateItem item = dates.get(position);
		// set value
		holder.weekText.setText(item.weekText == null ? "" : item.weekText);
		holder.dateText.setText(item.dateText == null ? "" : item.dateText);
		if (position == selectedPosition) {
			holder.bgImage.setVisibility(View.VISIBLE);
		} else {
			holder.bgImage.setVisibility(View.GONE);
		}
		// Zero or negative counts hide the dot; e.g. 2 shows it.
		if (item.redCount > 0) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else {
			holder.redDot.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class NavigationHolder {
		TextView weekText;
		TextView dateText;
		LinearLayout baseLayout;
		ImageView bgImage;
		ImageView redDot;
	}

	/**
	 * Data for one strip cell; extra and timestamp are carried along but not read by this adapter.
	 */
	public static class DateItem {
		public String weekText;
		public String dateText;
		public int redCount;

		public String extra;
		public long timestamp;
	}
}
