/*
 * Shows a list of navigation entries, each a title plus a red-dot image that is visible only when
 * the entry's hasRedPoint flag is set. The row layout defaults to navigation_item but can be
 * swapped through the second constructor, as long as it contains the cursorText and redpoint_iv
 * views.
 */
package com.zendezo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;

import java.util.List;

/**
 * 导航列表Adapter，每项带标题和红点提示
 *
 */
public class NavigationAdapter2 extends BaseAdapter {
	/**
	 * Data holder for one entry; the no-argument constructor leaves title null and hasRedPoint
	 * false.
	 */
	public static class NavigationItem {
		public String title;
		public boolean hasRedPoint;
		public NavigationItem() {
		}
		public NavigationItem(String title, boolean hasRedPoint) {
			this.title = title;
			this.hasRedPoint = hasRedPoint;
		}
	}
	private Context context;
	private List<NavigationItem> items;
	private int layoutResId;
	
	public NavigationAdapter2(Context context, List<NavigationItem> items) {
		this(context, items, R.layout.navigation_item);
	}
	
	/**
	 * 使用指定的列表项布局构造
	 */
	public NavigationAdapter2(Context context, List<NavigationItem> items,
			int layoutResId) {
		this.context = context;
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items==null?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, so both child views are looked up again on every
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId,
					null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.cursorText);
		NavigationItem item = items.get(position);
		tv.setText(item.title);
		ImageView imgView = (ImageView) convertView.findViewById(R.id.redpoint_iv);
		imgView.setVisibility(items.get(position).hasRedPoint ? View.VISIBLE : View.GONE);
		
		return convertView;
	}

}
