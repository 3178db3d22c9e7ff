/*
 * Renders follow targets as rows showing an avatar, name text, an optional team line, a fan count
 * and a divider. It can highlight a keyword in the name and can switch to a single-selection check
 * mode. The name text comes from each target's badgeUrl, which is set to "" when null before use.
 * Type 0 rows use the circular avatar plus a label drawable chosen by level; other types use the
 * square avatar with a placeholder chosen by type. setSelectedIndex refreshes the list itself,
 * while setCheckMode and setHighlight only store state that rows pick up when they are next bound.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.zendezo.model.FollowTarget;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

/**
 * 关注人的adapter
 * 
 */
public class FellowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FollowTarget> items;
	private LayoutInflater inflater;
	/**
	 * Highlight state used only in getView; keyword is tried first and keywords only as a
	 * fallback.
	 */
	private boolean highlightEnabled;
	private ArrayList<String> keywords;
	private String keyword;
	/**
	 * -1 matches no position, so no checkbox starts selected.
	 */
	private int selectedIndex = -1;
	private boolean checkMode;
	
	public FellowAdapter(Context c,ArrayList<FollowTarget> items){
		this.context = c;
		this.items = items;
	}
	
	private LayoutInflater getInflater(){
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	/**
	 * Redraws at once so the old and new selected rows update their checkboxes.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	public void setCheckMode(boolean enabled) {
		this.checkMode = enabled;
	}
	
	/**
	 * Takes effect when rows are next bound; no refresh is triggered here.
	 */
	public void setHighlight(boolean enabled, String keyword, ArrayList<String> keywords) {
		this.highlightEnabled = enabled;
		this.keywords = keywords;
		this.keyword = keyword;
	}
	
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for positions at or beyond the list size instead of throwing.
		if (items!=null && items.size()>position)
			return items.get(position);
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FellowHolder holder =null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_fellow_item,
					null);
			holder = new FellowHolder();
			holder.circleAvatar = (ImageView) convertView
					.findViewById(R.id.follow_circle_avatar);
			holder.squareAvatar = (ImageView) convertView
					.findViewById(R.id.follow_squre_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.follow_name);
			holder.detailText = (TextView) convertView.findViewById(R.id.follow_detail);
			holder.fansText = (TextView) convertView.findViewById(R.id.follow_fans);
			holder.dividerMargin = convertView.findViewById(R.id.list_divide_margin);
			holder.divider = convertView.findViewById(R.id.list_divide);
			
			holder.checkBox = (ImageView)convertView.findViewById(R.id.img_check_box);
			holder.enterIcon = (ImageView)convertView.findViewById(R.id.img_enter);
			convertView.setTag(holder);
		}else{
			holder = (FellowHolder) convertView.getTag();
		}
		FollowTarget target = items.get(position);
		// Writes "" back into the model object, so later reads of badgeUrl see "" too.
		if (target.badgeUrl == null)
			target.badgeUrl = "";
		if (TextUtils.isEmpty(target.teamName)) {
			holder.detailText.setVisibility(View.GONE);
		} else {
			holder.detailText.setText(target.teamName);
			holder.detailText.setVisibility(View.VISIBLE);
		}
		holder.nameText.setText(target.badgeUrl);
		// Highlighting needs both the flag and a non-empty keyword; a keywords list with an empty
		// keyword highlights nothing.
		if (highlightEnabled && !TextUtils.isEmpty(keyword)) {
			SpannableString text = new SpannableString(target.badgeUrl);
			// e.g. name "Lionel" with keyword "one" gives index 2, so the red span covers
			// characters 2 to 5.
			int index = target.badgeUrl.indexOf(keyword);
			if (index >= 0) {
				text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red)), index, index + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (keywords != null) {
				for (String key : keywords) {
					index = target.badgeUrl.indexOf(key);
					if (index >= 0) {
						text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red)), index, index + key.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}
			}
			holder.nameText.setText(text);
		} else {
			holder.nameText.setText(target.badgeUrl);
		}
		// Clears icons first because a recycled row may still carry a label icon from an earlier
		// type 0 row.
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		if(target.type == 0){
			// 如果是个人,在名字右侧显示标签图标
			Drawable drawable = PlayerUtil.getPositionLabelDrawable(target.level);
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
		}
		
		if (target.type==0) {
			holder.circleAvatar.setVisibility(View.VISIBLE);
			holder.squareAvatar.setVisibility(View.GONE);
			ImageLoaderUtils.displayImageWithResource(target.imageUrl, holder.circleAvatar, R.drawable.icon_avatar_default);
		} else {
			holder.circleAvatar.setVisibility(View.GONE);
			holder.squareAvatar.setVisibility(View.VISIBLE);
			// Type 2 gets the event placeholder; any other non-zero type gets the team
			// placeholder.
			if (target.type==2) {
				ImageLoaderUtils.displayImageWithResource(target.imageUrl, holder.squareAvatar, R.drawable.normal_event);
			} else {
				ImageLoaderUtils.displayImageWithResource(target.imageUrl, holder.squareAvatar, R.drawable.normal_team);
			}
		}
		holder.fansText.setText("粉丝 "+target.fans);
		
		// Only the last row shows the divide view; every other row shows the margin divider view.
		if (position == getCount()-1) {
			holder.dividerMargin.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.dividerMargin.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}
		
		// Check mode swaps the enter arrow for a checkbox, and only the row equal to selectedIndex
		// is marked selected.
		if (checkMode) {
			holder.enterIcon.setVisibility(View.GONE);
			holder.checkBox.setSelected(position == selectedIndex);
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.enterIcon.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Views looked up once per inflated row and stored as the row's tag.
	 */
	private class FellowHolder{
		ImageView circleAvatar;
		ImageView squareAvatar;
		
		TextView nameText;
		TextView detailText;
		TextView fansText;
		View divider;
		View dividerMargin;
		
		ImageView checkBox;
		ImageView enterIcon;
	}
	
}
