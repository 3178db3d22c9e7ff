/*
 * Lists region rows mixed with section headers, choosing the layout from each ResourceResult's
 * resultType: 0 is an area row showing the area node's name, and 1 is a header showing the
 * result's message. Area rows draw their divider according to the row that follows them. Only area
 * rows keep a view holder; header rows look up their text view on each bind.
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
import com.zendezo.model.ResourceResult;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class RegionAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ResourceResult> items;

	public RegionAdapter2(Context con, ArrayList<ResourceResult> items) {
		this.context = con;
		this.items = items;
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
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.items != null && this.items.size() > position) {
			return this.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// resultType values must be 0 or 1, the range the list expects from getItemViewType, so
		// that views are recycled only within the same type.
		return 2;
	}
	

	@Override
	public int getItemViewType(int position) {
		return items.get(position).resultType;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionViewHolder viewHolder = null;
		// Since the list hands back only views of the same type, a non-null convertView for type 0
		// carries a RegionViewHolder tag.
		int rowType = getItemViewType(position);
		if (convertView == null) {
			switch (rowType) {
			case 0: // 地区条目
				convertView = getInflater().inflate(R.layout.list_region_item1,
						null);
				viewHolder = new RegionViewHolder();
				viewHolder.label = (TextView) convertView
						.findViewById(R.id.region_textview);
				viewHolder.marginLine = convertView
						.findViewById(R.id.list_line_margin);
				viewHolder.line = convertView.findViewById(R.id.list_line);
				// Hides the enter arrow that is part of the row layout.
				convertView.findViewById(R.id.icon_enter_iv).setVisibility(
						View.GONE);
				convertView.setTag(viewHolder);
				break;
			case 1: // 分隔标题
				convertView = getInflater().inflate(R.layout.list_search_indexstr,
						null);
				TextView tv_right = (TextView) convertView
						.findViewById(R.id.indexstr_textview);
				// Header color and 18dp indent are set only at inflation; recycled header views
				// keep them.
				tv_right.setTextColor(context.getResources().getColor(
						R.color.t2_litegray));
				// 缩进
				tv_right.setPadding(DeviceInfo.dpToPx(context, 18f),
						0,
						0,
						0);
				break;
			}
		} else {
			if (rowType == 0) {
				viewHolder = (RegionViewHolder) convertView.getTag();
			} 
		}
		
		switch (rowType) {
		case 0:
			AreaRepository.AreaNode node=items.get(position).callback;
			// A null name is replaced on the AreaNode itself, not just in the label.
			if (node.name==null) {
				node.name="";
			}
			viewHolder.label.setText(node.name);

			// With rows [area, header, area, area], row 0 shows no line, row 2 shows the inset
			// margin line and the last row shows the full line.
			if (position >= getCount() - 1) {
				viewHolder.marginLine.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.VISIBLE);
			} else {
				if (getItemViewType(position + 1) == 1) {
					viewHolder.marginLine.setVisibility(View.GONE);
					viewHolder.line.setVisibility(View.GONE);
				} else {
					viewHolder.marginLine.setVisibility(View.VISIBLE);
					viewHolder.line.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			String msg = items.get(position).message;
			// Looked up each time because header rows store no holder.
			TextView tv = (TextView) convertView
					.findViewById(R.id.indexstr_textview);
			tv.setText(msg);
			break;
		}
		return convertView;
	}

	private class RegionViewHolder {
		TextView label;
		View line;
		View marginLine;
	}
}
