/*
 * Binds a list of League objects to rows of R.layout.list_league_item. createHolder caches a row's
 * views in a LeagueViewHolder stored as the view's tag, and bindView fills those views from one
 * league. The name is built as a SpannableString: when highlighting is on, keyword matches are
 * coloured red, and for leagueState 1 or 3 the name is prefixed with an icon drawable. The setters
 * change only how later binds render. setPaddingDp takes effect only for rows created afterwards,
 * since padding is applied in createHolder. getView always binds with section 0, while external
 * callers of bindView may pass other sections for different divider handling.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.League;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.DrawableSpan;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class LeagueListAdapter extends BaseAdapter {
	private ArrayList<League> events;
	private boolean showDivider = true;
	private boolean highlight;
	private boolean showFooter = true;
	private String keyword;
	private ArrayList<String> keywords;
	private Context mContext;
	private LayoutInflater inflater = null;
	/**
	 * This is the vertical padding in dp. It is read only in createHolder, so changing it does not
	 * affect rows that already exist.
	 */
	private int paddingDp = 9;
	private Drawable baomingIcon;
	private Drawable overIcon;

	public LeagueListAdapter(Context context, ArrayList<League> events) {
		super();
		this.mContext = context;
		this.events = events;
		baomingIcon = mContext.getResources().getDrawable(
				R.drawable.page_label_baoming);
		overIcon = mContext.getResources()
				.getDrawable(R.drawable.page_label_over);
		// Bounds are set once, at each drawable's intrinsic size, so the spans of every row reuse
		// the same sized instances.
		baomingIcon.setBounds(0, 0, baomingIcon.getIntrinsicWidth(),
				baomingIcon.getIntrinsicHeight());
		overIcon.setBounds(0, 0, overIcon.getIntrinsicWidth(),
				overIcon.getIntrinsicHeight());
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	/**
	 * Returns null for a null view. Otherwise it sets the row's padding to 18dp horizontally and
	 * paddingDp vertically, then stores the holder as the view's tag.
	 */
	public LeagueViewHolder createHolder(View view, int section) {
		LeagueViewHolder holder = null;
		if (view == null) {
			return holder;
		} else {
			holder = new LeagueViewHolder();
			holder.parentLayout = (LinearLayout) view
					.findViewById(R.id.parent_ly);
			holder.nameView = (TextView) view.findViewById(R.id.league_name);
			holder.timeView = (TextView) view.findViewById(R.id.league_time);
			holder.regionView = (TextView) view
					.findViewById(R.id.league_region);
			holder.logo = (ImageView) view.findViewById(R.id.league_logo);
			holder.modeView = (TextView) view.findViewById(R.id.league_mmode);
			holder.marginDivider = view
					.findViewById(R.id.list_divide_margin);
			holder.divider = view.findViewById(R.id.list_divide);
			holder.footer = view.findViewById(R.id.imageView2);

			holder.parentLayout.setPadding(
					DeviceInfo.dpToPx(mContext, 18),
					DeviceInfo.dpToPx(mContext, paddingDp),
					DeviceInfo.dpToPx(mContext, 18),
					DeviceInfo.dpToPx(mContext, paddingDp));
			view.setTag(holder);
		}
		return holder;
	}

	public void setPaddingDp(int padding) {
		this.paddingDp = padding;
	}

	public void bindView(League event, LeagueViewHolder holder, int section, int position) {
		if (event == null || holder == null) {
			return;
		}
		// The name is cleared first because the branches below append to it and must not add to a
		// recycled row's old text.
		holder.nameView.setText("");
		SpannableString spannable = null;
		if (event.leagueName != null) {
			String name = event.leagueName;
			spannable = new SpannableString(name);
			// Only the first occurrence of keyword is coloured. For example, in the name "Spring
			// Cup" the keyword "Cup" is found at index 7, giving a span from 7 to 10. The keywords
			// list is tried only when keyword does not occur at all, and then the first occurrence
			// of each entry is coloured.
			if (highlight && !TextUtils.isEmpty(keyword)) {
				int index = name.indexOf(keyword);
				if (index >= 0) {
					spannable.setSpan(new ForegroundColorSpan(mContext
							.getResources().getColor(R.color.t5_red)), index,
							index + keyword.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				} else if (keywords != null) {
					for (String k : keywords) {
						index = name.indexOf(k);
						if (index >= 0) {
							spannable.setSpan(new ForegroundColorSpan(mContext
									.getResources().getColor(R.color.t5_red)),
									index, index + k.length(),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			}
		}
		if (event.leagueState == 1) {// 报名中
			// The whole placeholder string carries the DrawableSpan, so the icon stands in for the
			// text, and the name follows after a space.
			SpannableString icon = new SpannableString("icon");
			icon.setSpan(new DrawableSpan(baomingIcon), 0, icon.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.nameView.setText(icon);
			if (spannable != null) {
				holder.nameView.append(" ");
				holder.nameView.append(spannable);
			}
		} else if (event.leagueState == 3) {
			SpannableString icon = new SpannableString("icon");
			icon.setSpan(new DrawableSpan(overIcon), 0, icon.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.nameView.setText(icon);
			if (spannable != null) {
				holder.nameView.append(" ");
				holder.nameView.append(spannable);
			}
		} else {
			// The view was already set to empty above, so appending here gives the same result as
			// setting the text.
			if (spannable != null) {
				holder.nameView.append(spannable);
			} else {
				holder.nameView.setText("");
			}
		}

		if (event.endTime > 0) {
			holder.timeView.setText(DateUtil.formatDateRange(event.beginTime,
					event.endTime));
		}
		if (event.region != null) {
			holder.regionView.setText(event.region);
		}
		// An empty thumbnail shows the default event drawable directly. Otherwise that drawable is
		// passed to the loader as the fallback resource.
		if (!TextUtils.isEmpty(event.thumbnail)) {
			ImageLoaderUtils.displayImageWithResource(event.thumbnail,
					holder.logo, R.drawable.normal_event);
		} else {
			holder.logo.setImageResource(R.drawable.normal_event);
		}
		// The mode label is hidden whenever typeName yields an empty or null string.
		String mode = League.typeName(event.lmode);
		if (!TextUtils.isEmpty(mode)) {
			holder.modeView.setText(mode);
			holder.modeView.setVisibility(View.VISIBLE);
		} else {
			holder.modeView.setVisibility(View.GONE);
		}

		// In section 0, the last row gets the full-width divider and the other rows get the inset
		// one. For example, with getCount() equal to 5, only position 4 shows the full divider.
		// When showDivider is false, both views keep their current visibility. Other sections
		// always show the full divider.
		if (section == 0) {
			if (showDivider) {
				if (position == getCount() - 1) {
					holder.marginDivider.setVisibility(View.GONE);
					holder.divider.setVisibility(View.VISIBLE);
				} else {
					holder.marginDivider.setVisibility(View.VISIBLE);
					holder.divider.setVisibility(View.GONE);
				}
			}
		} else {
			holder.marginDivider.setVisibility(View.GONE);;
			holder.divider.setVisibility(View.VISIBLE);
		}
		if (showFooter) {
			holder.footer.setVisibility(View.VISIBLE);
		} else {
			holder.footer.setVisibility(View.GONE);
		}
	}
	


	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public void setHighlightKeywords(boolean highlight, String keyword,
			ArrayList<String> keywords) {
		this.highlight = highlight;
		this.keywords = keywords;
		this.keyword = keyword;
	}

	public void setShowFooter(boolean show) {
		showFooter = show;
	}

	@Override
	public int getCount() {
		return events != null ? events.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (events != null && events.size() > position) {
			return events.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeagueViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_league_item, null);
			// Only a newly inflated row gets a holder. A recycled row reuses the holder stored in
			// its tag.
			holder = createHolder(convertView, 0);
		} else {
			holder = (LeagueViewHolder) convertView.getTag();
		}
		if(events.get(position)!=null){
			bindView(events.get(position), holder, 0, position);
		}
		return convertView;
	}
	
	public class LeagueViewHolder {
		LinearLayout parentLayout;
		TextView nameView;
		TextView timeView;
		TextView regionView;
		ImageView logo;
		TextView modeView;
		View marginDivider;
		View divider;
		View footer;
	}
}
