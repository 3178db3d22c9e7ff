/*
 * Binds ChatMessage objects to a single row layout that holds two alternative content areas and
 * two avatar shapes, switching between them by each message's displayType. Types 1 and 2 show
 * titles and a highlightable summary, and type 3 shows only a title and a time. The avatar comes
 * from the adapter-wide avatarUrl for type 1, the message icon for type 2 and the message picture
 * for type 3. setSelectedPosition moves a boundary: clickable rows above it get a different
 * background, while rows that are not clickable get a white background and grey titles.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.ChatMessage;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;

/**
 * 会话头像adapter
 * 
 *
 */
public class SessionAvatarAdapter extends BaseAdapter {
	private ArrayList<ChatMessage> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Avatar shown in every displayType 1 row; when it is null, those rows show the page_logo_50
	 * drawable.
	 */
	private String avatarUrl;
	/**
	 * Rows whose position is below this value use the selected background; the default of 0 means
	 * no row does until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;

	public SessionAvatarAdapter(Context mContext, ArrayList<ChatMessage> messages, String avatarUrl) {
		this.context = mContext;
		this.items = messages;
		this.avatarUrl = avatarUrl;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	/**
	 * Only stores the value; existing rows keep their background until the list rebinds them, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
	public long getItemId(int id) {
		return 0;
	}

	/**
	 * Every row uses the same layout, so one holder covers both content areas. Each bind must set
	 * the visibility of both alternatives, because a recycled row may have shown the other one.
	 */
	private class ItemHolder {
		CircleImageView circleAvatar;
		RoundCornorImageView squareAvatar;
		
		LinearLayout contentLayoutOne;
		
		RelativeLayout contentLayoutTwo;
		
		TextView boldTitleText;
		TextView titleText;
		TextView contentText;
		
		TextView content3Text;
		TextView timeText;
		TextView time3Text;
		View divider;
		View dividerMargin;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;

		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_session_msg_item_new, null);
			itemHolder = new ItemHolder();
			itemHolder.circleAvatar = (CircleImageView) convertView.findViewById(R.id.session_circle_avatar);
			itemHolder.squareAvatar = (RoundCornorImageView) convertView.findViewById(R.id.session_square_avatar);

			itemHolder.contentLayoutOne = (LinearLayout) convertView.findViewById(R.id.msg_content_ly_1);
			itemHolder.contentLayoutTwo = (RelativeLayout) convertView.findViewById(R.id.msg_content_ly_2);

			itemHolder.boldTitleText = (TextView) convertView.findViewById(R.id.message_2_bold_title);
			itemHolder.titleText = (TextView) convertView.findViewById(R.id.message_2_title);
			itemHolder.contentText = (TextView) convertView.findViewById(R.id.message_2_content);
			itemHolder.content3Text = (TextView) convertView.findViewById(R.id.message_3_content);
			itemHolder.timeText = (TextView) convertView.findViewById(R.id.message_2_time);
			itemHolder.time3Text = (TextView) convertView.findViewById(R.id.message_3_time);

			itemHolder.dividerMargin = convertView.findViewById(R.id.list_divide_margin);
			itemHolder.divider =  convertView.findViewById(R.id.list_divide);
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		ChatMessage message = items.get(position);
		// A null entry gets no content binding at all, so a recycled view keeps the previous row's
		// text and images; only the divider below is updated.
		if (message != null) {
		    //不可点击的样式
			if (!message.clickable) {
				convertView.setBackgroundResource(R.color.white_color);
			} else {
				// The test is strictly greater: after setSelectedPosition(3), rows 0, 1 and 2 get
				// public_bg_change3, and rows 3 onward get public_bg_change.
				if (selectedPosition > position) {
					//选中的样式
					convertView.setBackgroundResource(R.drawable.public_bg_change3);
				} else {
					convertView.setBackgroundResource(R.drawable.public_bg_change);
				}
			}
			
			// displayType 1 and 2 share the first content area and 3 uses the second; any other
			// value leaves both areas as the recycled view last had them.
			switch (message.displayType) {
			case 1:
			case 2:
				itemHolder.contentLayoutOne.setVisibility(View.VISIBLE);
				itemHolder.contentLayoutTwo.setVisibility(View.GONE);
				
				if (TextUtils.isEmpty(message.boldTitle)) {
					itemHolder.boldTitleText.setVisibility(View.GONE);
				} else {
					itemHolder.boldTitleText.setVisibility(View.VISIBLE);
					itemHolder.boldTitleText.setText(message.boldTitle);
				}

				itemHolder.titleText.setText(message.title);
				// Passes false as the second argument to formatTimeAgo, where
				// MessageSessionAdapter passes true.
				itemHolder.timeText.setText(DateUtil.formatTimeAgo(message.sendTime, false));

				//对abstractText进行色彩设置
				if (message.highlighted && !TextUtils.isEmpty(message.abstractText) && message.abstractText.length() > (message.highlightBegin + message.highlightCount)) {
					SpannableString spaContent;
					spaContent = new SpannableString(message.abstractText);
					if (message.highlightBegin >= 0) {
						ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red));
						spaContent.setSpan(span, message.highlightBegin, message.highlightBegin + message.highlightCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
					itemHolder.contentText.setText(spaContent);
				} else {
					itemHolder.contentText.setText(message.abstractText);
				}
				break;
			case 3:
				itemHolder.contentLayoutOne.setVisibility(View.GONE);
				itemHolder.contentLayoutTwo.setVisibility(View.VISIBLE);
				itemHolder.content3Text.setText(message.title);
				itemHolder.time3Text.setText(DateUtil.formatTimeAgo(message.sendTime, false));
				break;
			default:
				break;
			}
			
			//设置头像
			switch (message.displayType) {
			case 1:
				// Type 1 rows show the adapter's avatarUrl in the square view, with page_logo_50
				// passed to the loader as the fallback resource and used directly when no URL was
				// given.
				if (avatarUrl != null) {
					ImageLoaderUtils.displayImageWithResource(avatarUrl, itemHolder.squareAvatar, R.drawable.page_logo_50);
				} else {
					itemHolder.squareAvatar.setImageResource(R.drawable.page_logo_50);
				}
				itemHolder.squareAvatar.setVisibility(View.VISIBLE);
				itemHolder.circleAvatar.setVisibility(View.GONE);
				break;
			case 2:
				if (message.iconType == 0) {
					ImageLoaderUtils.displayImage(message.icon, itemHolder.squareAvatar);
					itemHolder.squareAvatar.setVisibility(View.VISIBLE);
					itemHolder.circleAvatar.setVisibility(View.GONE);
				} else {
					ImageLoaderUtils.displayImage(message.icon, itemHolder.circleAvatar);
					itemHolder.squareAvatar.setVisibility(View.GONE);
					itemHolder.circleAvatar.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// Type 3 puts the message's picture in the square avatar slot.
				ImageLoaderUtils.displayImage(message.picture, itemHolder.squareAvatar);
				itemHolder.squareAvatar.setVisibility(View.VISIBLE);
				itemHolder.circleAvatar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
			//不可点击时标题文字显示为灰色
			if (message.clickable) {
				itemHolder.boldTitleText.setTextColor(context.getResources().getColor(R.color.t1_black));
				itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.t1_black));
				itemHolder.content3Text.setTextColor(context.getResources().getColor(R.color.t1_black));
			} else {
				itemHolder.boldTitleText.setTextColor(context.getResources().getColor(R.color.t2_litegray));
				itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.t2_litegray));
				itemHolder.content3Text.setTextColor(context.getResources().getColor(R.color.t2_litegray));
			}
		}
		
		// The last row shows list_divide and hides list_divide_margin, and all other rows do the
		// reverse; this runs even when the message is null.
		if (position == getCount() - 1) {
			itemHolder.dividerMargin.setVisibility(View.GONE);
			itemHolder.divider.setVisibility(View.VISIBLE);
		} else {
			itemHolder.dividerMargin.setVisibility(View.VISIBLE);
			itemHolder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}
}
