/*
 * Shows TeamRank entries as rows of R.layout.list_team_item1, with a TeamViewHolder cached in each
 * row's tag. A row shows the team's short name, with a red suffix when state is 1, and the team's
 * logo or a default image. It also shows the region string and, in the captain view, the mode name
 * from League.typeName with an extra phrase when hasPeriod is set. The last row gets a full
 * divider and every other row an inset one.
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
import com.zendezo.model.TeamRank;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;

public class TeamListAdapter extends BaseAdapter {
	private ArrayList<TeamRank> teams;
	private Context mContext;
	private LayoutInflater inflater = null;

	public TeamListAdapter(Context context, ArrayList<TeamRank> teams) {
		super();
		this.mContext = context;
		this.teams = teams;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	@Override
	public int getCount() {
		return teams != null ? teams.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (teams != null && teams.size() > position) {
			return teams.get(position);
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
		TeamViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_team_item1, null);
			holder = new TeamViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.team_name);
			holder.captainView = (TextView) convertView.findViewById(R.id.team_captain);
			View fansView = convertView.findViewById(R.id.team_fans);
			// The fans view is hidden once at inflate time and is not kept in the holder.
			fansView.setVisibility(View.GONE);
			holder.regionView = (TextView) convertView.findViewById(R.id.team_region);
			holder.logo = (ImageView) convertView.findViewById(R.id.team_logo);
			holder.marginDivider = convertView.findViewById(R.id.list_divide_margin);
			holder.divider = convertView.findViewById(R.id.list_divide);

			convertView.setTag(holder);
		} else {
			holder = (TeamViewHolder) convertView.getTag();
		}
		TeamRank team = teams.get(position);
		if (team.team != null) {
			// A null abbrName is replaced with an empty string in the model object itself, so the
			// length() call below cannot fail.
			if (team.team.abbrName == null) {
				team.team.abbrName = "";
			}
			// The red span starts at the end of the name and covers only the suffix. For example,
			// "Lions" (length 5) is coloured from index 5 to the end of src.
			if(team.state == 1){ //休整
				String src = team.team.abbrName +  "(休整中)";
				SpannableString spannable = new SpannableString(src);
				spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.t5_red)), team.team.abbrName.length(), src.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.nameView.setText(spannable);
			}else{
				holder.nameView.setText(team.team.abbrName);
			}
			if (!TextUtils.isEmpty(team.team.thumbLogo)) {
				ImageLoaderUtils.displayImageWithResource(team.team.thumbLogo, holder.logo, R.drawable.normal_team);
			} else {
				holder.logo.setImageResource(R.drawable.normal_team);
			}
		}
		// A null region string shows as empty text.
		holder.regionView.setText(team.ladderRegionStr==null?"":team.ladderRegionStr);
		String type = League.typeName(team.ladderMmode);
		if(team.hasPeriod){
			type += "、固定场地与时间";
		}
		holder.captainView.setText(type);

		// With getCount() equal to 4, only position 3 gets the full divider, and positions 0 to 2
		// get the inset margin divider.
		if (position == getCount() - 1) {
			holder.marginDivider.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.marginDivider.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class TeamViewHolder {
		TextView nameView;
		TextView captainView;
		TextView regionView;
		ImageView logo;
		View marginDivider;
		View divider;
	}

}
