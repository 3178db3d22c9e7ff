/*
 * Renders a list of Match objects as rows of R.layout.list_match_item, caching the views in a
 * MatchViewHolder kept as the row's tag. A negative homeScore or awayScore means no result, so the
 * row shows the vs background instead of a score; when highlightPending is set, the row also gets
 * a different background. The title comes from the match type (0, 1 or 2). Time and location fall
 * back to placeholder text. showDeliver chooses between a full divider on the last row and an
 * inset margin on the others.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.Match;
import com.zendezo.model.TeamSimple;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;

public class MatchListAdapter extends BaseAdapter {
	private ArrayList<Match> matches;
	/**
	 * When this is false, both the divider view and the margin view are hidden on every row.
	 */
	private boolean showDeliver = false;
	private boolean highlightPending = false;
	private Context mContext;
	private LayoutInflater inflater = null;

	public MatchListAdapter(Context context, ArrayList<Match> matches) {
		super();
		this.mContext = context;
		this.matches = matches;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	public void setShowDeliver(boolean show) {
		this.showDeliver = show;
	}

	public void setHighlightPending(boolean highlightPending) {
		this.highlightPending = highlightPending;
	}

	@Override
	public int getCount() {
		return matches != null ? matches.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (matches != null && matches.size() > position) {
			return matches.get(position);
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
		MatchViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_match_item, null);
			holder = new MatchViewHolder();

			holder.titleView = (TextView) convertView
					.findViewById(R.id.match_title_tv);
			holder.homeLogo = (ImageView) convertView
					.findViewById(R.id.logo_home_team);
			holder.homeName = (TextView) convertView
					.findViewById(R.id.name_home_team);
			holder.awayLogo = (ImageView) convertView
					.findViewById(R.id.logo_away_team);
			holder.awayName = (TextView) convertView
					.findViewById(R.id.name_awayteam);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.match_score);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.match_time);
			holder.locationView = (TextView) convertView
					.findViewById(R.id.match_location);
			holder.deliverView = convertView.findViewById(R.id.match_deliver);
			holder.marginView = convertView.findViewById(R.id.match_margin_deliver);

			convertView.setTag(holder);
		} else {
			holder = (MatchViewHolder) convertView.getTag();
		}
		// The background is set in both branches so a recycled row does not keep the highlight.
		// For example, homeScore 2 with awayScore -1 counts as pending.
		if (highlightPending
				&& (matches.get(position).homeScore < 0 || matches.get(position).awayScore < 0)) {
			convertView.setBackgroundResource(R.drawable.public_bg_change3);
		} else {
			convertView.setBackgroundResource(R.drawable.public_bg_change);
		}
		TeamSimple homeTeam = matches.get(position).homeTeam;
		// The default logo and an empty name are set before the null check, in the same way as for
		// the away side below.
		holder.homeLogo.setImageResource(R.drawable.normal_team);
		holder.homeName.setText("");
		if (homeTeam != null) {
			ImageLoaderUtils.displayImageWithResource(homeTeam.thumbLogo,
					holder.homeLogo, R.drawable.normal_team);
			if (homeTeam.abbrName != null) {
				holder.homeName.setText(homeTeam.abbrName);
			}
		}
		TeamSimple awayTeam = matches.get(position).awayTeam;
		// Reset first, so a recycled row with no team shows the default logos and no names.
		holder.awayLogo.setImageResource(R.drawable.normal_team);
		holder.awayName.setText("");
		if (awayTeam != null) {
			ImageLoaderUtils.displayImageWithResource(awayTeam.thumbLogo,
					holder.awayLogo, R.drawable.normal_team);
			if (awayTeam.abbrName != null) {
				holder.awayName.setText(awayTeam.abbrName);
			}
		}
		// Both scores must be non-negative. For example, home 2 and away 1 display as "2:1" on the
		// score background; otherwise the text is cleared and the vs image is shown.
		if (matches.get(position).homeScore >= 0
				&& matches.get(position).awayScore >= 0) {
			holder.scoreView.setText(matches.get(position).homeScore
					+ ":" + matches.get(position).awayScore);
			holder.scoreView.setBackgroundResource(R.drawable.page_icon_score_bg);
		} else {
			holder.scoreView.setText("");
			holder.scoreView.setBackgroundResource(R.drawable.page_icon_vs_1);
		}
		// endTime decides whether a time is known, but the text shown is built from beginTime.
		if (matches.get(position).endTime > 0) {
			holder.timeView
					.setText(DateUtil.formatDateWithWeekday(
							matches.get(position).beginTime, true));
		} else {
			holder.timeView.setText("时间待定");
		}
		if (TextUtils.isEmpty(matches.get(position).fieldName)) {
			holder.locationView.setText("地点待定");
		} else {
			String plainAddress = matches.get(position).fieldName;
			// A field number is appended after a space, so "North Park" with fieldNo "3" becomes
			// "North Park 3".
			if (!TextUtils.isEmpty(matches.get(position).fieldNo)) {
				plainAddress += " " + matches.get(position).fieldNo;
			}
			holder.locationView.setText(plainAddress);
		}
		// The title starts hidden and is shown only when the branch for the match's type finds
		// text. Type 0 uses fixed text, type 1 uses the league name, and type 2 uses the ladder
		// name; any other type leaves the title hidden.
		holder.titleView.setVisibility(View.GONE);
		if (matches.get(position).type == 0) {
			holder.titleView.setText("友谊赛");
			holder.titleView.setVisibility(View.VISIBLE);
		} else if (matches.get(position).type == 1) {
			if (matches.get(position).league != null
					&& !TextUtils.isEmpty(matches.get(position).league.leagueName)) {
				holder.titleView.setText(matches.get(position).league.leagueName);
				holder.titleView.setVisibility(View.VISIBLE);
			}
		} else if (matches.get(position).type == 2) {
			if (!TextUtils.isEmpty(matches.get(position).ladderName)) {
				holder.titleView.setText(matches.get(position).ladderName);
				holder.titleView.setVisibility(View.VISIBLE);
			}
		}
		if (showDeliver) {
			// Only the final position, getCount() - 1, gets the full divider.
			if (position >= getCount() - 1) {
				holder.deliverView.setVisibility(View.VISIBLE);
				holder.marginView.setVisibility(View.GONE);
			} else {
				holder.deliverView.setVisibility(View.GONE);
				holder.marginView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.deliverView.setVisibility(View.GONE);
			holder.marginView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class MatchViewHolder {
		TextView titleView;
		ImageView homeLogo;
		TextView homeName;
		ImageView awayLogo;
		TextView awayName;
		TextView scoreView;
		TextView timeView;
		TextView locationView;
		View deliverView;
		View marginView;
	}
}
