/*
 * Pages banner items, inflating a fresh page for each position with a photo sized to the width and
 * height given at construction and an optional name. instantiateItem adds the page to the
 * container and returns the page view as its key, which isViewFromObject compares by identity, and
 * destroyItem removes it again. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged every page is rebuilt.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.BannerItem;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;

public class RecommendPagerAdapter extends PagerAdapter {
	private boolean showName = true;
	private int photoHeight;
	private int photoWidth;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<BannerItem> leagues;
	/**
	 * Package-private so RecommendClickListener can reach it; pages get a click handler only when
	 * it is non-null at the time they are created.
	 */
	AdapterView.OnItemClickListener itemClickListener;

	public RecommendPagerAdapter(Context context, ArrayList<BannerItem> leagues, int width, int height, boolean showName) {
		this.context = context;
		this.leagues = leagues;
		photoWidth = width;
		photoHeight = height;
		this.showName = showName;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	@Override
	public int getCount() {
		return leagues == null ? 0 : leagues.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getInflater().inflate(R.layout.list_discovery_recommand, null);
		ImageView photo = (ImageView) view.findViewById(R.id.league_top_photo);
		ViewGroup.LayoutParams params = photo.getLayoutParams();
		params.height = photoHeight;
		params.width = photoWidth;
		photo.setLayoutParams(params);
		// The placeholder is shown right away and stays if the image load fails.
		photo.setImageResource(R.drawable.normal_pic_1);
		
		ImageLoaderUtils.displayImageWithResource(leagues.get(position).image, photo, R.drawable.normal_pic_1);
		if(itemClickListener != null){
			photo.setOnClickListener(new RecommendClickListener(this, position) );
		}

		TextView name = (TextView) view.findViewById(R.id.league_top_name);
		if(showName){
			// A null name is replaced in the BannerItem itself before display.
			if(leagues.get(position).name == null){
				leagues.get(position).name = "";
			}
			name.setText(leagues.get(position).name);
		}else{
			name.setVisibility(View.GONE);
		}

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page view that instantiateItem returned for this position.
		container.removeView((View) object);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener lis) {
		itemClickListener = lis;
	}
}
