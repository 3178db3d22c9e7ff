/*
 * Binds a list of ChatMessage objects to one of three row layouts, chosen by each message's
 * displayType: a title with a summary, an avatar (square or circular) with titles and a summary,
 * or text above a cover image scaled to the screen width. getItemViewType maps displayType to a
 * view type. getView then inflates or recycles the matching layout and caches its child views in a
 * holder stored as the view's tag. The constructor computes the cover height once from the screen
 * width, and every image row reuses it. Summary text can carry a red span set by the message's
 * highlight fields, and only the last row shows an extra trailing view.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.model.ChatMessage;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

/**
 * 消息详情列表
 */
public class MessageSessionAdapter extends BaseAdapter {
	/*
	 * 消息详情列表有三种样式
	 * 1、标题和摘要
	 * 2、左侧头像（正方形或圆形），标题和摘要
	 * 3、上面文字，下面图片，需要根据列表宽度缩放图片高度
	 * 
	 */
	private ArrayList<ChatMessage> items;
	/**
	 * Used to get the system inflater service and to resolve the highlight colour in getView.
	 */
	private Context context;
	/**
	 * Created on first use by getInflater and reused for every later row.
	 */
	private LayoutInflater inflater;
	/**
	 * Pixel height applied to each cover image in view type 2; it is computed once at construction
	 * and not recomputed afterwards.
	 */
	private int imageHeight;

	/**
	 * The message list is kept by reference, not copied, so the adapter shows the caller's list as
	 * it currently stands.
	 */
	public MessageSessionAdapter(Context mContext, ArrayList<ChatMessage> messages) {
		this.context = mContext;
		this.items = messages;
		
		DisplayMetrics dm = new DisplayMetrics();
		// Takes the width from the application's display metrics, subtracts 30dp of side spacing
		// and scales by 308/580. It multiplies first, so integer division truncates only once: a
		// 1080px width with 30dp converting to 90px gives (1080-90)*308/580 = 304920/580 = 525.
		dm =  BaseApplication.getAppContext().getResources().getDisplayMetrics();
		//减去左右两边的间隔
		imageHeight = (dm.widthPixels - DeviceInfo.dpToPx(context, 30)) * 308/580;
		
	}

	/**
	 * Fetches the LayoutInflater from the context the first time a row is inflated, then returns
	 * the cached one.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing.
		if (items != null && items.size() > position) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (0, 1 and 2),
		// because the list keeps a separate recycle pool for each type.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0;
        // Maps displayType 1, 2 and 3 to view types 0, 1 and 2; any other value, such as 0 or 4,
        // falls back to the title-and-summary layout.
        switch (items.get(position).displayType) {
        case 1:
        	type = 0;
			break;
        case 2:
        	type = 1;
			break;
        case 3:
        	type = 2;
			break;
		default:
			type = 0;
			break;
		}
        return type;
	}
	

    
    //样式第一类
	private class FirstItemHolder {
		/**
		 * Child views of list_session_msg_item_1, looked up once at inflation; mainLayout carries
		 * the clickable background, and lastItemView is shown only under the final row.
		 */
		TextView timeText;
		TextView titleText;
		TextView contentText;
		ImageView selectorImage;
		
		LinearLayout mainLayout;
		View lastItemView;
	}
	
	//样式第二类
	private class SecondItemHolder {
		/**
		 * Child views of list_session_msg_item_2; the message's iconType decides which one of
		 * avatarImage and avatarCircleImage is visible.
		 */
		TextView timeText;
		TextView boldTitleText;
		TextView titleText;
		TextView contentText;
		ImageView selectorImage;
		
		ImageView avatarCircleImage;
		ImageView avatarImage;
		
		View lastItemView;
	}
	
	//样式第三类  图片宽高调整
	private class ThirdItemHolder {
		/**
		 * Child views of list_session_msg_item_3; coverImage has its height forced to imageHeight
		 * on every bind.
		 */
		TextView timeText;
		TextView titleText;
		ImageView coverImage;
		TextView contentText;
		
		View lastItemView;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching the row's view type gets set; the other two stay null and are
		// not used in that call.
		FirstItemHolder itemHolder1 = null;
		SecondItemHolder itemHolder2 = null;
		ThirdItemHolder itemHolder3 = null;
		
		//先判断item类型，设置相应样式布局
		int itemViewType = getItemViewType(position);
		// A new row is inflated without a parent, so the parent's layout parameters are not
		// applied. Its views are cached in a holder set as the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			switch (itemViewType) {
			case 0:
				convertView = getInflater().inflate(R.layout.list_session_msg_item_1, null);
				itemHolder1 = new FirstItemHolder();
				itemHolder1.timeText = (TextView) convertView.findViewById(R.id.message_1_time);
				itemHolder1.titleText = (TextView) convertView.findViewById(R.id.message_1_title);
				itemHolder1.contentText = (TextView) convertView.findViewById(R.id.message_1_content);
				itemHolder1.selectorImage = (ImageView) convertView.findViewById(R.id.message_1_selector);
				itemHolder1.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_1_main_layout);
			    itemHolder1.lastItemView = convertView.findViewById(R.id.last_item_view);
				convertView.setTag(itemHolder1);
				break;
			case 1:
				convertView = getInflater().inflate(R.layout.list_session_msg_item_2, null);
				itemHolder2 = new SecondItemHolder();
				itemHolder2.timeText = (TextView) convertView.findViewById(R.id.message_2_time);
				itemHolder2.boldTitleText = (TextView) convertView.findViewById(R.id.message_2_bold_title);
				itemHolder2.titleText = (TextView) convertView.findViewById(R.id.message_2_title);
				itemHolder2.contentText = (TextView) convertView.findViewById(R.id.message_2_content);
				itemHolder2.selectorImage = (ImageView) convertView.findViewById(R.id.message_2_selector);
				itemHolder2.avatarImage = (ImageView) convertView.findViewById(R.id.message_2_avatar);
				itemHolder2.avatarCircleImage = (ImageView) convertView.findViewById(R.id.message_2_avatar_circle);
				itemHolder2.lastItemView = convertView.findViewById(R.id.last_item_view);
				convertView.setTag(itemHolder2);
				break;
			case 2:
				convertView = getInflater().inflate(R.layout.list_session_msg_item_3, null);
				itemHolder3 = new ThirdItemHolder();
				itemHolder3.timeText = (TextView) convertView.findViewById(R.id.message_3_time);
				itemHolder3.titleText = (TextView) convertView.findViewById(R.id.message_3_title);
				itemHolder3.coverImage = (ImageView) convertView.findViewById(R.id.message_3_img);
				itemHolder3.contentText = (TextView) convertView.findViewById(R.id.message_3_content);
				itemHolder3.lastItemView = convertView.findViewById(R.id.last_item_view);
				convertView.setTag(itemHolder3);
				break;
			default:
				break;
			}
		} else {
			// The list only hands back a recycled view that was inflated for the same view type,
			// so the tag cast matches the layout chosen above.
			switch (itemViewType) {
			case 0:
				itemHolder1 = (FirstItemHolder) convertView.getTag();
				break;
			case 1:
				itemHolder2 = (SecondItemHolder) convertView.getTag();
				break;
			case 2:
				itemHolder3 = (ThirdItemHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		
		// Null title and summary are replaced by empty strings on the shared message object
		// itself, so the change persists in the caller's list and the text setters below never
		// receive null.
		ChatMessage message = items.get(position);
		if (message.title == null) {
			message.title = "";
		}
		
		if (message.abstractText == null) {
			message.abstractText = "";
		}
		
		switch (itemViewType) {
		case 0:
			// Clickable messages get the rounded changing background and a visible selector image;
			// other messages get a plain white background and the selector is hidden.
			itemHolder1.mainLayout.setBackgroundResource(message.clickable ? R.drawable.public_bg_roundcornor_change : R.color.white_color);
			itemHolder1.selectorImage.setVisibility(message.clickable ? View.VISIBLE : View.GONE);
			
			itemHolder1.timeText.setText(DateUtil.formatTimeAgo(message.sendTime, true));
			// When a bold title exists, it is joined to the title with one space in a single
			// TextView (boldTitle "A" and title "B" show "A B"); layout 2 shows the bold title in
			// its own view instead.
			if (!TextUtils.isEmpty(message.boldTitle)) {
				itemHolder1.titleText.setText(message.boldTitle + " " + message.title);
			} else {
				itemHolder1.titleText.setText(message.title);
			}
			
			//对abstractText进行色彩设置
			if (message.highlighted && !TextUtils.isEmpty(message.abstractText) && message.abstractText.length() > (message.highlightBegin + message.highlightCount)) {
				SpannableString spaContent;
				spaContent = new SpannableString(message.abstractText);
				if(message.highlightBegin >= 0) {
					ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red));
					spaContent.setSpan(span, message.highlightBegin, message.highlightBegin + message.highlightCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				itemHolder1.contentText.setText(spaContent);
			} else {
				itemHolder1.contentText.setText(message.abstractText);
			}
			// Only the final position shows lastItemView; every other row hides it explicitly,
			// because a recycled view may have been the last row before.
			if (position >= getCount() - 1) {
				itemHolder1.lastItemView.setVisibility(View.VISIBLE);
			} else {
				itemHolder1.lastItemView.setVisibility(View.GONE);
			}
			break;
		case 1:
			// The separate bold title view is hidden when empty, so it takes no space.
			if (TextUtils.isEmpty(message.boldTitle)) {
				itemHolder2.boldTitleText.setVisibility(View.GONE);
			} else {
				itemHolder2.boldTitleText.setVisibility(View.VISIBLE);
				itemHolder2.boldTitleText.setText(message.boldTitle);
			}
			itemHolder2.timeText.setText(DateUtil.formatTimeAgo(message.sendTime, true));
			itemHolder2.selectorImage.setVisibility(message.clickable ? View.VISIBLE : View.GONE);
			itemHolder2.titleText.setText(message.title);
			
			//对abstractText进行色彩设置
			if (message.highlighted && !TextUtils.isEmpty(message.abstractText) && message.abstractText.length() > (message.highlightBegin + message.highlightCount)) {
				SpannableString spaContent;
				spaContent = new SpannableString(message.abstractText);
				if(message.highlightBegin >= 0) {
					ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red));
					spaContent.setSpan(span, message.highlightBegin, message.highlightBegin + message.highlightCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				itemHolder2.contentText.setText(spaContent);
			} else {
				itemHolder2.contentText.setText(message.abstractText);
			}
			
			//根据头像样式选择显示方式(0是正方形，其他是圆形)
			if (message.iconType == 0) {
				ImageLoaderUtils.displayImage(message.icon, itemHolder2.avatarImage);
				itemHolder2.avatarImage.setVisibility(View.VISIBLE);
				itemHolder2.avatarCircleImage.setVisibility(View.GONE);
			} else {
				ImageLoaderUtils.displayImage(message.icon, itemHolder2.avatarCircleImage);
				itemHolder2.avatarImage.setVisibility(View.GONE);
				itemHolder2.avatarCircleImage.setVisibility(View.VISIBLE);
			}
			if (position >= getCount() - 1) {
				itemHolder2.lastItemView.setVisibility(View.VISIBLE);
			} else {
				itemHolder2.lastItemView.setVisibility(View.GONE);
			}
			break;
		case 2:
			itemHolder3.titleText.setText(message.title);
			//对abstractText进行色彩设置
			itemHolder3.timeText.setText(DateUtil.formatTimeAgo(message.sendTime, true));
			// Same highlight check as the other two layouts.
			if (message.highlighted && !TextUtils.isEmpty(message.abstractText) && message.abstractText.length() > (message.highlightBegin + message.highlightCount)) {
				SpannableString spaContent;
				spaContent = new SpannableString(message.abstractText);
				if(message.highlightBegin >= 0) {
					ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.t5_red));
					spaContent.setSpan(span, message.highlightBegin, message.highlightBegin + message.highlightCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				itemHolder3.contentText.setText(spaContent);
			} else {
				itemHolder3.contentText.setText(message.abstractText);
			}
			
			//调整图片高度
			ViewGroup.LayoutParams layoutParams = itemHolder3.coverImage.getLayoutParams();
			layoutParams.height = imageHeight;
			itemHolder3.coverImage.setLayoutParams(layoutParams);
			
			// Loads message.picture into the resized cover.
			ImageLoaderUtils.displayImage(message.picture, itemHolder3.coverImage);
			if (position >= getCount() - 1) {
				itemHolder3.lastItemView.setVisibility(View.VISIBLE);
			} else {
				itemHolder3.lastItemView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}
}
