/*
 * Binds a ranked list of TeamRank entries to rows showing rank, region, team logo and name, score
 * and level icon. getView inflates a row when none is recycled and keeps its widgets in a
 * TeamHolder tagged on the view, then refills the row from the entry at that position. The rank
 * shown comes from the position, not from the entry.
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
import com.zendezo.model.TeamRank;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

public class TeamAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TeamRank> teams;
	private LayoutInflater inflater;


	public TeamAdapter(Context context,ArrayList<TeamRank> teams) {
		this.context = context;
		this.teams = teams;
	}
	
	private LayoutInflater getInflater() {
		if(inflater==null)
		{
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show.
		return teams!=null?teams.size():0;
	}

	
	@Override
	public Object getItem(int arg0) {
		if(teams!=null && teams.size()>arg0)
		{
			return teams.get(arg0);
		}
		return null;
	}

	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		TeamHolder holder = null;
		if(view==null)
		{
			view = getInflater().inflate(R.layout.list_langya_team, null);
			holder = new TeamHolder();
			holder.regionText = (TextView)view.findViewById(R.id.langya_team_region_tv);
			holder.rankText = (TextView) view.findViewById(R.id.langya_team_rank_tv);
			holder.logo = (RoundCornorImageView) view.findViewById(R.id.langya_team_logo_iv);
			holder.nameText = (TextView) view.findViewById(R.id.langya_team_name_tv);
			holder.nameIcon = (ImageView) view.findViewById(R.id.langya_team_name_iv);
			holder.scoreText = (TextView) view.findViewById(R.id.langya_team_score_tv);
			holder.bottomMarginLine = view.findViewById(R.id.line_bottom_margin);
			holder.bottomLine = view.findViewById(R.id.line_bottom);
			view.setTag(holder);
		}
		else
		{
			holder = (TeamHolder)view.getTag();
		}
		// Clears any medal icon a recycled row still carries before the rank is set.
		holder.rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// The first three positions show a medal icon with no text; from position 3 on the text is
		// the position plus one, so position 5 shows 6.
		if(arg0 == 0)
		{
			holder.rankText.setText("");
			holder.rankText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.page_icon_one), null, null, null);
		}else if(arg0 == 1)
		{
			holder.rankText.setText("");
			holder.rankText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.page_icon_two), null, null, null);
		}else if(arg0 == 2)
		{
			holder.rankText.setText("");
			holder.rankText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.page_icon_there), null, null, null);
		}else
		{
			holder.rankText.setText(""+(arg0+1));
			holder.rankText.setTextColor(context.getResources().getColor(R.color.t2_litegray));
			holder.rankText.setBackgroundResource(R.color.transparent);
		}
		
		TeamRank team = teams.get(arg0);
		// With a null team the name and logo are left as they were; region, score and level are
		// still set.
		if(team.team!=null)
		{
			// A null abbrName is replaced in the entry itself with an empty string.
			if(team.team.abbrName==null)
			{
				team.team.abbrName = "";
			}
			holder.nameText.setText(team.team.abbrName);
			if(!TextUtils.isEmpty(team.team.thumbLogo))
			{
				ImageLoaderUtils.displayImageWithResource(team.team.thumbLogo, holder.logo,R.drawable.normal_team);
			}
			else
			{
				holder.logo.setImageResource(R.drawable.normal_team);
			}
		}		
		// A null region shows an empty text.
		holder.regionText.setText(team.ladderRegionStr==null?"":team.ladderRegionStr);
		holder.scoreText.setText(""+team.score);
		holder.nameIcon.setImageDrawable(PlayerUtil.getWolfLevelIcon(team.level));

		// Only the last row gets the full-width bottom line and every other row the inset line;
		// with 10 teams only position 9 gets the full one.
		if(arg0==getCount()-1)
		{
			holder.bottomMarginLine.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.bottomMarginLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Caches a row's widgets so a recycled view skips findViewById.
	 */
	private class TeamHolder
	{
		TextView regionText;
		TextView rankText;
		RoundCornorImageView logo;
		TextView nameText;
		ImageView nameIcon;
		TextView scoreText;
		View bottomMarginLine;
		View bottomLine;
	}

}
