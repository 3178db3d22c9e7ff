/*
 * Shows one row per season year, labeling each with the number followed by the "赛季" suffix. Rows
 * are inflated lazily and reused, and the text view is looked up on every bind.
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

import java.util.ArrayList;

public class SeasonYearAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Integer> years;

	public SeasonYearAdapter(Context con, ArrayList<Integer> years) {
		this.context = con;
		this.years = years;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		return inflater;
	}

	@Override
	public int getCount() {
		return this.years != null ? this.years.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or the position is at or past its end.
		if (this.years != null && this.years.size() > position) {
			return this.years.get(position);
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
			convertView = getInflater().inflate(R.layout.list_season_year, null);
		}
		TextView year=(TextView)convertView.findViewById(R.id.list_season_year_tv);
		// A value of 15 shows as "15赛季".
		year.setText(String.valueOf(years.get(position))+"赛季");
		return convertView;
	}
}
