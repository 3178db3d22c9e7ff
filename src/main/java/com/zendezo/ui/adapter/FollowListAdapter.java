/*
 * Binds a list of ApiResult entries into two kinds of rows: type 0 rows show a followed player or
 * team taken from the entry's handler, and type 1 rows show the entry's message as an index
 * heading. getItemViewType reads resultType, so the list recycles each row only into a view of the
 * same type, and getView both inflates and binds by that type. Type 0 rows cache their child views
 * in a FollowViewHolder tag, while type 1 rows look up their single text view on each bind.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.ApiResult;
import com.zendezo.model.FollowTarget;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

public class FollowListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ApiResult> items;

	public FollowListAdapter(Context context, ArrayList<ApiResult> items) {
		this.context = context;
		this.items = items;
	}
	
	
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null && items.size() > position) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * resultType must be 0 or 1 to match getViewTypeCount, since the list uses it to pick a
	 * recycled view of the same layout.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return items.get(position).resultType;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Stays null for type 1 rows, which never read it.
		FollowViewHolder hold = null;
		int viewType = getItemViewType(position);
		
		if (convertView == null) {
			switch (viewType) {
				case 0 :
				{
					convertView = getInflater().inflate(R.layout.list_fellow_item, null);
					hold = new FollowViewHolder();
					hold.circleAvatar = (ImageView) convertView.findViewById(R.id.follow_circle_avatar);
					hold.squareAvatar = (ImageView) convertView.findViewById(R.id.follow_squre_avatar);
					hold.nameText = (TextView) convertView.findViewById(R.id.follow_name);
					hold.detailText = (TextView) convertView.findViewById(R.id.follow_detail);
					hold.fansText = (TextView) convertView.findViewById(R.id.follow_fans);
					hold.dividerMargin = convertView.findViewById(R.id.list_divide_margin);
					hold.divider = convertView.findViewById(R.id.list_divide);
					hold.checkBox = (ImageView) convertView.findViewById(R.id.img_check_box);
					hold.enterIcon = (ImageView) convertView.findViewById(R.id.img_enter);
					// The check box, enter arrow and full divider are hidden once at inflation and
					// never shown again by this adapter, so recycled views keep them hidden.
					hold.checkBox.setVisibility(View.GONE);
					hold.enterIcon.setVisibility(View.GONE);
					hold.divider.setVisibility(View.GONE);
					convertView.setTag(hold);
				}
				break;
				
				case 1 :
				{
					convertView = getInflater().inflate(R.layout.list_search_indexstr, null);
				}
				break;
			} // end switch
		} else {
			// Only type 0 views carry a holder tag, and a recycled type 1 view has none.
			if (viewType == 0) {
				hold = (FollowViewHolder) convertView.getTag();
			}
		}
		
		// Set Data
		switch (viewType) {
			case 0 :
			{
				FollowTarget target = items.get(position).handler;
				if (target.badgeUrl==null) target.badgeUrl = "";
				
				// set Team Name
				if (TextUtils.isEmpty(target.teamName)) {
					hold.detailText.setVisibility(View.GONE);
				} else {
					hold.detailText.setText(target.teamName);
					hold.detailText.setVisibility(View.VISIBLE);
				}
				
				hold.nameText.setText(target.badgeUrl);
				hold.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				// Type 0 targets get a position label drawable, chosen from target.level, at the
				// end of the name text; clearing the drawables first removes a label left over
				// from a recycled row that showed another type.
				if (target.type==0) {
					Drawable drawable = PlayerUtil.getPositionLabelDrawable(target.level);
					hold.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				}
				
				// Type 0 shows the circular avatar with the default avatar placeholder, and any
				// other type shows the square one with the team placeholder.
				if (target.type == 0) {
					hold.circleAvatar.setVisibility(View.VISIBLE);
					hold.squareAvatar.setVisibility(View.GONE);
					ImageLoaderUtils.displayImageWithResource(target.imageUrl, hold.circleAvatar, R.drawable.icon_avatar_default);
				} else {
					hold.circleAvatar.setVisibility(View.GONE);
					hold.squareAvatar.setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImageWithResource(target.imageUrl, hold.squareAvatar, R.drawable.normal_team);
				}
				
				hold.fansText.setText("粉丝 " + target.fans);
				
				// The margin under a row is hidden on the last row and before a heading row. For
				// types 1,0,0,1,0, row 2 hides it because row 3 is a heading, row 4 hides it as
				// the last row, and row 1 shows it.
				if (position >= getCount() - 1 || getItemViewType(position+1)==1) {
					hold.dividerMargin.setVisibility(View.GONE);
				} else {
					hold.dividerMargin.setVisibility(View.VISIBLE);
				}
			}
			break;
			
			case 1 :
			{
				String indexStr = items.get(position).message;
				TextView txtView = (TextView) convertView.findViewById(R.id.indexstr_textview);
				txtView.setText(indexStr);
			}
			break;
		} // end switch setting data
		
		

		return convertView;
	}
	

	

	
	private class FollowViewHolder {
		ImageView circleAvatar, squareAvatar;
		TextView nameText, detailText, fansText;
		ImageView checkBox, enterIcon;
		View divider, dividerMargin;
	}

}
