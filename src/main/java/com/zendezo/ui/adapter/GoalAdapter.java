/*
 * Lists a player's per-match stats, one row per match with a count, both team names, the score,
 * the venue and a formatted match date. mode picks the count: 1 shows goals and any other value
 * shows assists. Null team names are replaced with "" in the model before binding. The last row
 * shows the full divider and all other rows the margin divider.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.PlayerMatchStat;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;

/**
 * 球员进球和助攻
 * 
 */
public class GoalAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PlayerMatchStat> goals;
	private LayoutInflater inflater;
	/**
	 * 1 selects goals for the count column; any other value selects assists.
	 */
	private int mode;

	public GoalAdapter(Context c,ArrayList<PlayerMatchStat> items,int md){
		this.context = c;
		this.goals = items;
		this.mode = md;
	}

	private LayoutInflater getInflater(){
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	@Override
	public int getCount() {
		return goals!=null? goals.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end instead of throwing.
		if (goals!=null && goals.size()>position)
			return goals.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoalHolder holder = null;
		if(convertView == null){
			convertView = getInflater().inflate(R.layout.list_goal_item,null);
			holder = new GoalHolder();
			holder.numText = (TextView)convertView.findViewById(R.id.goal_num);
			holder.homeTeamText = (TextView)convertView.findViewById(R.id.goal_mine_team);
			holder.awayTeamText = (TextView)convertView.findViewById(R.id.goal_opponent_team);
			holder.scoreText = (TextView)convertView.findViewById(R.id.goal_score);
			holder.timeText = (TextView)convertView.findViewById(R.id.goal_time);
			holder.locationText = (TextView)convertView.findViewById(R.id.goal_location);
			holder.dividerMargin = convertView.findViewById(R.id.goal_divide_margin);
			holder.divider = convertView.findViewById(R.id.goal_divide);
			convertView.setTag(holder);
		}else{
			holder = (GoalHolder)convertView.getTag();
		}
		PlayerMatchStat userGoal = goals.get(position);
		// These writes change the shared model objects, not just what is shown.
		if (userGoal.teamName == null)
			userGoal.teamName = "";
		if (userGoal.opponentName == null)
			userGoal.opponentName = "";
		if(mode ==1)
			holder.numText.setText(userGoal.goals+"");
		else
			holder.numText.setText(userGoal.assists+"");
		holder.homeTeamText.setText(userGoal.teamName);
		holder.awayTeamText.setText(userGoal.opponentName);
		// Team score first, then opponent; e.g. 3 and 1 show as "3:1".
		holder.scoreText.setText(userGoal.teamScore+":"+userGoal.opponentScore);
		holder.locationText.setText(userGoal.venue);
		holder.timeText.setText(DateUtil.formatDateSmart(userGoal.matchDate));
		

		// Only the last row shows the divide view; the others show the margin divider.
		if (position == getCount() - 1) {
			holder.dividerMargin.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.dividerMargin.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and kept as the row's tag.
	 */
	private class GoalHolder{
		//个数	主队 - 客队 足球场 时间 
		TextView numText;
		TextView homeTeamText;
		TextView awayTeamText;
		TextView scoreText;
		TextView timeText;
		TextView locationText;
		View divider;
		View dividerMargin;
	}
}
