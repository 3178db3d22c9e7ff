/*
 * Routes taps on a match card by which view was hit: the guess text opens WebViewActivity at the
 * match's quizUrl, adding refresh_action when the adapter has one, and a home or away logo or name
 * opens a team dialog with that team's id, logo, name and current score plus the adapter's source.
 * The match is found through the holder's current position, so a recycled row acts on the item it
 * now shows.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.MatchList;
import com.zendezo.ui.dialog.DialogHelper;

class MatchCardClickListener implements View.OnClickListener {
	final MatchAdapter.MatchHolder holder;
	MatchCardClickListener(MatchAdapter.MatchHolder holder) {
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		if (v == holder.doGuestText) {
			MatchList.Match match = holder.outer.items.get(holder.position).match;
			// No page opens for a missing match or an empty quizUrl.
			if(match!=null && !TextUtils.isEmpty(match.quizUrl))
			{
				Intent intent = new Intent(holder.outer.context,WebViewActivity.class);
		        intent.putExtra("url", match.quizUrl);
		        if (!TextUtils.isEmpty(holder.outer.refreshAction)) {
		        	intent.putExtra("refresh_action", holder.outer.refreshAction);
		        }
		        holder.outer.context.startActivity(intent);
			}
		} else if(v == holder.homeLogo || v == holder.homeNameText) {
			MatchList.Match match = holder.outer.items.get(holder.position).match;
			if(match.info!=null&&match.info.homeTeam!=null)
			{
				DialogHelper.createTeamDialog(holder.outer.context, match.info.homeTeam.teamId,match.info.homeTeam.thumbLogo,match.info.homeTeam.abbrName,match.htCurrScore,holder.outer.source);
			}
		} else if(v == holder.awayLogo || v == holder.awayNameText) {
			MatchList.Match match = holder.outer.items.get(holder.position).match;
			if(match.info!=null&&match.info.awayTeam!=null)
			{
				DialogHelper.createTeamDialog(holder.outer.context, match.info.awayTeam.teamId,match.info.awayTeam.thumbLogo,match.info.awayTeam.abbrName,match.atCurrScore,holder.outer.source);
			}			
		}
	}
}
