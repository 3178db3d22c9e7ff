/*
 * Binds a list of MatchStat entries into rows of a match record: round number, date, both teams
 * with logos and scores, a win, loss or draw icon seen from the player's side, and the player's
 * goals and assists. Each row caches its child views in a PlayerDataViewHolder tag on first
 * inflation. Connector lines above and below each row are trimmed at the first and last rows.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.Match;
import com.zendezo.model.MatchStat;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;

public class PlayerDataAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MatchStat> items;

	public PlayerDataAdapter(Context context, ArrayList<MatchStat> items) {
		this.context = context;
		this.items = items;
	}
	
	
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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


	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerDataViewHolder hold;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_playerdata, null);
			hold = new PlayerDataViewHolder();

			hold.lineUp = convertView.findViewById(R.id.playerdata_line_up);
			hold.lineDown = convertView.findViewById(R.id.playerdata_line_down);
			hold.lineBottom = convertView.findViewById(R.id.line_bottom);
			hold.resultIcon = (ImageView) convertView.findViewById(R.id.playerdata_result_lv);
			hold.matchNumText = (TextView) convertView.findViewById(R.id.list_match_num_tv);
			hold.matchDateText = (TextView) convertView.findViewById(R.id.list_match_date_tv);
			hold.homeLogo = (RoundCornorImageView) convertView.findViewById(R.id.list_homematch_logo_iv);
			hold.awayLogo = (RoundCornorImageView) convertView.findViewById(R.id.list_awaymatch_logo_iv);
			hold.homeNameText = (TextView) convertView.findViewById(R.id.list_homematch_name_tv);
			hold.awayNameText = (TextView) convertView.findViewById(R.id.list_awaymatch_name_tv);
			hold.homeScoreText = (TextView) convertView.findViewById(R.id.list_homematch_score_tv);
			hold.awayScoreText = (TextView) convertView.findViewById(R.id.list_awaymatch_score_tv);
			hold.resultDetail = (LinearLayout) convertView.findViewById(R.id.playerdata_resultdetail_ly);
			hold.dgeIcon = (ImageView) convertView.findViewById(R.id.list_dge_iv);
			hold.goalNumText = (TextView) convertView.findViewById(R.id.list_goalnum_tv);
			hold.assistNumText = (TextView) convertView.findViewById(R.id.list_assistnum_tv);

			convertView.setTag(hold);
		} else {
			hold = (PlayerDataViewHolder) convertView.getTag();
		}

		MatchStat item = items.get(position);

		// Change Views
		hold.matchNumText.setText("第" + item.matchThreshold + "战");
		
		// Hide the detail views until the item shows them
		hold.dgeIcon.setVisibility(View.GONE);
		
		// The goal count starts INVISIBLE, which keeps its space in the layout, while the assist
		// count starts GONE; each is shown below only when present.
		hold.goalNumText.setVisibility(View.INVISIBLE);
		hold.assistNumText.setVisibility(View.GONE);
		// Negative counts mean no value, while zero is still shown. For example, hasDg false,
		// selfGoal 2 and selfAssist -1 show only the goal text, ending in 2, and the detail row;
		// with all three absent the detail row is hidden.
		if (item.hasDg || item.selfGoal >= 0 || item.selfAssist >= 0) {
			if (item.hasDg) hold.dgeIcon.setVisibility(View.VISIBLE);
			if (item.selfGoal >= 0) {
				hold.goalNumText.setText("进球×" + item.selfGoal);
				hold.goalNumText.setVisibility(View.VISIBLE);
			}
			if (item.selfAssist >= 0) {
				hold.assistNumText.setText("助攻×" + item.selfAssist);
				hold.assistNumText.setVisibility(View.VISIBLE);
			}
			hold.resultDetail.setVisibility(View.VISIBLE);
		} else {
			hold.resultDetail.setVisibility(View.GONE);
		}

		Match match = item.match;
		if (match != null) {

			hold.matchDateText.setText(DateUtil.formatDateWithWeekday(match.beginTime, false));

			if (match.homeTeam != null) {
				String homeName = "";
				if (match.homeTeam.abbrName != null)
					homeName = match.homeTeam.abbrName;
				// homeOrAway 1 marks the player's side as home and 2 as away; the fake bold flag
				// is set in both branches because the Paint stays with the recycled view.
				hold.homeNameText.setText(homeName);
				// Bold the player's team name
				if (item.homeOrAway == 1) {
					hold.homeNameText.getPaint().setFakeBoldText(true);
				} else {
					hold.homeNameText.getPaint().setFakeBoldText(false);
				}

				// A missing logo URL shows the team placeholder directly instead of going through
				// the image loader.
				if (!TextUtils.isEmpty(match.homeTeam.logo)) {
					ImageLoaderUtils.displayImageWithResource(match.homeTeam.logo, hold.homeLogo, R.drawable.normal_team);
				} else {
					hold.homeLogo.setImageResource(R.drawable.normal_team);
				}
			} else {
				// Without a home team the name is cleared and the placeholder shown, so the row
				// keeps no team from a recycled view.
				hold.homeNameText.setText("");
				hold.homeLogo.setImageResource(R.drawable.normal_team);
			}

			if (match.awayTeam != null) {
				String awayName = "";
				if (match.awayTeam.abbrName != null)
					awayName = match.awayTeam.abbrName;
				// The away side mirrors the home side and is bolded when homeOrAway is 2.
				hold.awayNameText.setText(awayName);
				// Bold the player's team name
				if (item.homeOrAway == 2) {
					hold.awayNameText.getPaint().setFakeBoldText(true);
				} else {
					hold.awayNameText.getPaint().setFakeBoldText(false);
				}

				if (!TextUtils.isEmpty(match.awayTeam.logo)) {
					ImageLoaderUtils.displayImageWithResource(match.awayTeam.logo, hold.awayLogo, R.drawable.normal_team);
				} else {
					hold.awayLogo.setImageResource(R.drawable.normal_team);
				}
			} else {
				hold.awayNameText.setText("");
				hold.awayLogo.setImageResource(R.drawable.normal_team);
			}

			// Both scores must be zero or above to count as played; a negative score on either
			// side takes the else branch, which shows the empty result icon and hides both scores.
			if (match.awayScore >=0 && match.homeScore >= 0) {
				hold.homeScoreText.setText("" + match.homeScore);
				hold.homeScoreText.setVisibility(View.VISIBLE);
				hold.awayScoreText.setText("" + match.awayScore);
				hold.awayScoreText.setVisibility(View.VISIBLE);
				// A draw gives both scores the draw background and the draw icon, whichever side
				// the player is on.
				if (match.awayScore == match.homeScore) {
					hold.resultIcon.setImageResource(R.drawable.data_leb_drawlevel);

					hold.homeScoreText.setBackgroundResource(R.drawable.data_leb_draw);
					hold.awayScoreText.setBackgroundResource(R.drawable.data_leb_draw);

				} else {
					// Otherwise the higher score gets the large background. The player wins only
					// when their side scored more: home 3, away 1 with homeOrAway 1 shows the
					// winner icon, with homeOrAway 2 the loser icon, and any homeOrAway other than
					// 1 or 2 shows the loser icon.
					if (match.homeScore > match.awayScore) {
						hold.homeScoreText.setBackgroundResource(R.drawable.data_leb_large);
						hold.awayScoreText.setBackgroundResource(R.drawable.data_leb_small);
					} else {
						hold.homeScoreText.setBackgroundResource(R.drawable.data_leb_small);
						hold.awayScoreText.setBackgroundResource(R.drawable.data_leb_large);
					}
					
					// if home team win and the person in home team, or the
					// opposite situation
					if ((match.homeScore > match.awayScore && item.homeOrAway == 1) || (match.homeScore < match.awayScore && item.homeOrAway == 2)) {
						hold.resultIcon.setImageResource(R.drawable.data_icon_winner);
					} else {
						hold.resultIcon.setImageResource(R.drawable.data_icon_loser);
					}

				}
			} else {
				// 赛程比分为-1
				hold.resultIcon.setImageResource(R.drawable.data_leb_empty);
				hold.homeScoreText.setVisibility(View.GONE);
				hold.awayScoreText.setVisibility(View.GONE);
			}

		}

		// All three lines are made visible first so that a recycled first or last row does not
		// keep them hidden.
		hold.lineUp.setVisibility(View.VISIBLE);
		hold.lineDown.setVisibility(View.VISIBLE);
		hold.lineBottom.setVisibility(View.VISIBLE);

		// With three rows, row 0 hides its upper line, row 2 hides its lower line and drops the
		// bottom line, and row 1 keeps all three.
		if (position <= 0) {
			hold.lineUp.setVisibility(View.INVISIBLE);
		}

		// if the row is last row, hide the lower line and the bottom line
		if (position >= getCount() - 1) {
			hold.lineDown.setVisibility(View.INVISIBLE);
			hold.lineBottom.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Stored as the convertView tag so later binds skip findViewById.
	 */
	private class PlayerDataViewHolder {
		View lineUp, lineDown, lineBottom;
		ImageView resultIcon;
		TextView matchNumText, matchDateText, homeNameText, awayNameText, homeScoreText, awayScoreText;
		RoundCornorImageView homeLogo, awayLogo;
		LinearLayout resultDetail;
		ImageView dgeIcon;
		TextView goalNumText, assistNumText;
	}

}
