/*
 * Shows image URLs as a grid of square cells, three per row, each loaded through ImageLoaderUtils
 * with a placeholder. At most one position is selected; that cell shows a check icon and a dimmed
 * photo. The cell size is computed once in the constructor from the screen width.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendezo.R;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class LogoGridAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private int itemSize;
	/**
	 * Columns per row, used only to divide the usable width.
	 */
	private static final int COLUM = 3;
	private Context context;
	private ArrayList<String> photoUrls;
	/**
	 * -1 means no cell is selected.
	 */
	private int selectedPosition = -1;
	
	
	public LogoGridAdapter(Context context, ArrayList<String> photoUrls) {
		this.context = context;
		this.photoUrls = photoUrls;
		
		// Example: a 1080 px screen where 24 dp is 72 px gives (1080 - 72) / 3 = 336 px per side;
		// integer division drops any remainder.
		itemSize = (DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(context, 24.0f)) / COLUM;
	}
	
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Always redraws, even when the position does not change.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photoUrls != null ? photoUrls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		String item = null;
		if (photoUrls != null && photoUrls.size() > position) {
			item = photoUrls.get(getCount() - 1 - position);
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
		// The size is applied only on inflation, because a recycled cell already has it.
		if (view == null) {
			view = getInflater().inflate(R.layout.grid_logo_item, null);
			
			RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.grid_layout);
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			layout.setLayoutParams(params);
		}
		
		ImageView photo = (ImageView)view.findViewById(R.id.grid_photo);
		ImageView checkBox = (ImageView)view.findViewById(R.id.grid_check_box);
		
		ImageLoaderUtils.displayImageWithResource(photoUrls.get(position), photo, R.drawable.normal_pic_2);
		// The selected cell is drawn at 0.6 alpha under the check icon; both branches set alpha so
		// recycled cells are reset.
		if(selectedPosition == position){
			checkBox.setVisibility(View.VISIBLE);
			photo.setAlpha(0.6f);
		}else{
			checkBox.setVisibility(View.GONE);
			photo.setAlpha(1.0f);
		}
		
		return view;
	}
}
