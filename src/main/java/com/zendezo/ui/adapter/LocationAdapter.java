/*
 * Lists Venue records with name, address detail and distance, and marks at most one row as
 * selected with an icon. Rows are recycled through a LocationViewHolder kept in the view tag. When
 * highlighting is on, the full keyword is colored in the name if it occurs, otherwise each listed
 * keyword that occurs. Null names and locations are replaced with empty strings in the Venue
 * objects themselves, so rendering also changes the data list.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.Venue;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Venue> locations;
	/**
	 * -1 means no row is selected, since no list position is negative.
	 */
	private int selectedPosition = -1;
	private ArrayList<String> keywords;
	private String keyword;
	private boolean highlight;
	

	public LocationAdapter(Context context, ArrayList<Venue> locations) {
		this.context = context;
		this.locations = locations;
	}


	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	/**
	 * Redraws only when the value actually changes; passing -1 hides the icon on every row.
	 */
	public void setSelectedPosition(int position) {
		if(selectedPosition != position){
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Takes effect on the next getView call; it does not notify the list itself.
	 */
	public void setSearchKeywords(boolean highlight, String keyword, ArrayList<String> keywords){
		this.highlight = highlight;
		this.keywords = keywords;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return locations != null ? locations.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Venue item = null;
		// A position at or past the end returns null instead of throwing.
		if (locations != null && locations.size() > position) {
			item = locations.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LocationViewHolder holder;
		if (view == null) {
			view = getInflater().inflate(R.layout.list_field_item, null);
			holder = new LocationViewHolder();
			holder.name = (TextView)view.findViewById(R.id.location_name);
			holder.distance = (TextView)view.findViewById(R.id.location_distance_tv);
			holder.detail = (TextView)view.findViewById(R.id.location_detail);
			holder.dividerMargin = view.findViewById(R.id.list_divide_margin);
			holder.divider = view.findViewById(R.id.list_divide);
			holder.selectedIcon = (ImageView) view.findViewById(R.id.img_selected);
			// Made visible once at inflation, since nothing later hides it.
			holder.distance.setVisibility(View.VISIBLE);
			view.setTag(holder);
		}else{
			holder = (LocationViewHolder)view.getTag();
		}
		
		Venue location = locations.get(position);

		// The empty string is written back into the Venue, which also keeps SpannableString and
		// indexOf below from receiving null.
		if(location.name == null){
			location.name = "";
		}
		String name = location.name;
		
		if(highlight && !TextUtils.isEmpty(keyword)){

			SpannableString spanText = new SpannableString(name);
		    // Example: name "North Park" with keyword "Park" gives index 6, so characters 6 to 9
		    // are colored.
		    int index = name.indexOf(keyword);
		    if(index >= 0){
		    	spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red)), 
		    			index, index + keyword.length(), 
		    			Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
		    }else{
		    	if(keywords != null){
		    		// Each listed keyword that occurs gets its own span, at its first occurrence
		    		// only.
		    		for(String k : keywords){
		    			int i = name.indexOf(k);
		    			if(i >= 0){
		    				spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red)), 
		    						i, i + k.length(), 
		    						Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
		    			}
		    		}
		    	}
		    }
		    
		    holder.name.setText(spanText);
		}else{
			holder.name.setText(location.name);
		}
		
		if(location.location == null){
			location.location = "";
		}
		holder.detail.setText(location.location);
		// The distance text is formatted by Venue.getDistanceText.
		holder.distance.setText(location.getDistanceText());
		
		if(position == getCount() - 1){
			holder.dividerMargin.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.dividerMargin.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}
		
		// Both states are set because a recycled row may have shown the selected item before.
		if(selectedPosition == position){
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}else{
			holder.selectedIcon.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	private class LocationViewHolder{
		TextView name;
		TextView detail;
		TextView distance;
		ImageView selectedIcon;
		View dividerMargin;
		View divider;
	}
}
