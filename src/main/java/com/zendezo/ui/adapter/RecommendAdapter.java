/*
 * Binds NoticeItem entries into recommendation rows with an avatar, name, detail text and a follow
 * button. A follow button click becomes a call to the OnFollowClickListener set through
 * setListener, carrying the row position. Row child views are cached in a RecommendViewHolder tag
 * on first inflation.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.NoticeList;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<NoticeList.NoticeItem> items;

	
	
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	/**
	 * Must be called before any follow button is clicked, because FollowClickListener calls the
	 * listener without checking for null.
	 */
	public void setListener(OnFollowClickListener listener) {
		this.listener = listener;
	}
	
	
	public RecommendAdapter(Context context, ArrayList<NoticeList.NoticeItem> items) {
		this.context = context;
		this.items = items;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendViewHolder hold;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_recommand_item,
					null);
			hold = new RecommendViewHolder();
			hold.circleAvatar = (ImageView) convertView.findViewById(R.id.recommand_circle_avatar);
			hold.squareAvatar = (ImageView) convertView.findViewById(R.id.recommand_squre_avatar);
			hold.nameText = (TextView) convertView.findViewById(R.id.recommand_name);
			hold.detailText = (TextView) convertView.findViewById(R.id.recommand_detail);
			hold.followButton = (ImageView) convertView.findViewById(R.id.recommand_follow);
			
			convertView.setTag(hold);
		} else {
			hold = (RecommendViewHolder) convertView.getTag();
		}

		NoticeList.NoticeItem item = items.get(position);
		// Null name and detail are replaced with empty strings in the item itself, so later
		// readers of the list see them too.
		if (item.targetName==null) item.targetName = "";
		if (item.detail==null) item.detail = "";

		// Set Views
		hold.detailText.setText(item.detail);
		hold.nameText.setText(item.targetName);
		// targetType 0 uses the circular avatar with the default avatar placeholder, 2 uses the
		// square avatar with the event placeholder, and any other value uses the square avatar
		// with the team placeholder.
		if (item.targetType == 0) {
			hold.circleAvatar.setVisibility(View.VISIBLE);
			hold.squareAvatar.setVisibility(View.GONE);
			ImageLoaderUtils.displayImageWithResource(item.targetAvatar, hold.circleAvatar, R.drawable.icon_avatar_default);
		} else {
			hold.circleAvatar.setVisibility(View.GONE);
			hold.squareAvatar.setVisibility(View.VISIBLE);
			if (item.targetType==2) {
				ImageLoaderUtils.displayImageWithResource(item.targetAvatar, hold.squareAvatar, R.drawable.normal_event);
			} else {
				ImageLoaderUtils.displayImageWithResource(item.targetAvatar, hold.squareAvatar, R.drawable.normal_team);
			}
		}
		// The read flag picks between the two follow button images; both are set so a recycled
		// button shows the current item's state.
		if(item.read){
			hold.followButton.setImageResource(R.drawable.page_btn_attention_clicked1);
		}else
			hold.followButton.setImageResource(R.drawable.btn_follow);
		
		// A new listener is attached on each bind so a recycled button reports this row's
		// position, not the one it was first built for.
		hold.followButton.setOnClickListener(new FollowClickListener(this,position));

		return convertView;
	}
	
	public interface OnFollowClickListener{
		void onFollowClick(int position);
	}
	OnFollowClickListener listener;


	private class RecommendViewHolder {
		ImageView circleAvatar, squareAvatar, followButton;
		TextView nameText, detailText;
	}
}
