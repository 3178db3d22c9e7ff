/*
 * Renders League records as discovery list rows, filling the name, date range, region, thumbnail,
 * mode and team count for each position. Rows are recycled through an EventViewHolder stored as
 * the view tag, so findViewById runs only when a row is first inflated. setSearchKeywords controls
 * name highlighting: the whole keyword is colored if it occurs, otherwise each listed keyword that
 * occurs. A leagueState of 1 changes both the icon after the name and the wording of the team
 * count.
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
import com.zendezo.model.League;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<League> events;
	/**
	 * Fallback terms, used only when the full keyword is not found in a name.
	 */
	private ArrayList<String> keywords;
	private String keyword;
	/**
	 * When false, names are shown as plain text whatever keywords are set.
	 */
	private boolean highlight;

	public EventAdapter(Context context, ArrayList<League> events) {
		this.context = context;
		this.events = events;
	}


	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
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
		return events != null ? events.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		League item = null;
		if (events != null && events.size() > position) {
			item = events.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		EventViewHolder holder;
		if (view == null) {
			view = getInflater().inflate(R.layout.list_discovery_league_item, null);
			holder = new EventViewHolder();
			holder.time = (TextView)view.findViewById(R.id.league_time);
			holder.name = (TextView)view.findViewById(R.id.league_name);
			holder.region = (TextView)view.findViewById(R.id.league_region);
			holder.logo = (ImageView)view.findViewById(R.id.league_photo);
			holder.model = (TextView)view.findViewById(R.id.league_model);
			holder.teams = (TextView)view.findViewById(R.id.league_teams);
			holder.dividerMargin = view.findViewById(R.id.list_divide_margin);
			holder.divider = view.findViewById(R.id.list_divide);
			view.setTag(holder);
		}else{
			holder = (EventViewHolder)view.getTag();
		}
		
		// When the name is null the text view is not updated, so a recycled row keeps the text it
		// had before.
		if(events.get(position).leagueName != null){
			String leagueName = events.get(position).leagueName;
			
			if(highlight && !TextUtils.isEmpty(keyword)){

				SpannableString spanText = new SpannableString(leagueName);
			    // Example: name "City Cup 2" with keyword "Cup" gives index 5, so characters 5 to
			    // 7 are colored red.
			    int index = leagueName.indexOf(keyword);
			    if(index >= 0){
			    	spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red)), 
			    			index, index + keyword.length(), 
			    			Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
			    }else{
			    	// Each listed keyword gets its own span, so several separate parts of the name
			    	// can be colored; indexOf finds only the first occurrence of each.
			    	if(keywords != null){
			    		for(String k : keywords){
			    			int i = leagueName.indexOf(k);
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
				holder.name.setText(leagueName);
			}
			
		}
		
		// The date range is written only for a positive begin time; otherwise, as with region
		// below, the field keeps its previous content.
		if(events.get(position).beginTime > 0){
			holder.time.setText(DateUtil.formatDateRange(events.get(position).beginTime, events.get(position).endTime));
		}
		if(events.get(position).region != null){
			holder.region.setText(events.get(position).region);
		}
		// When there is no thumbnail, the placeholder is set directly so a recycled row does not
		// keep the previous league's image.
		if(!TextUtils.isEmpty(events.get(position).thumbnail)){
			ImageLoaderUtils.displayImageWithResource(events.get(position).thumbnail, holder.logo, R.drawable.normal_event);
		}else{
			holder.logo.setImageResource(R.drawable.normal_event);
		}
		
		// Both branches set the compound drawables so that a recycled row loses the icon when the
		// state is not 1.
		if(events.get(position).leagueState == 1){
			holder.name.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					context.getResources().getDrawable(R.drawable.page_label_baoming),
					null);
		}else{
			holder.name.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					null ,
					null);
		}
		
		// The mode label comes from League.typeName applied to lmode.
		holder.model.setText(League.typeName(events.get(position).lmode));
		
		if(events.get(position).leagueState == 1){
			// The count is followed by fixed text, whose wording differs when leagueState is 1.
			holder.teams.setText(events.get(position).teamCount + "支球队已报名");
		}else{
			holder.teams.setText(events.get(position).teamCount + "支球队参赛");
		}
		
		
		// Only the last row shows the full divider; the other rows show the margin variant.
		if(position == getCount() - 1){
			holder.dividerMargin.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.dividerMargin.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Caches a row's child views so a recycled row can be refilled without looking them up again.
	 */
	private class EventViewHolder{
		TextView time;
		TextView region;
		TextView name;
		ImageView logo;
		TextView model;
		TextView teams;
		View dividerMargin;
		View divider;
	}
}
