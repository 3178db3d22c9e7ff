/*
 * Handles clicks for one match card row, deciding by which of the holder's views was clicked and
 * reading the row's current matchDetail from the holder at click time. A click opens a league or
 * ladder page, sends an enroll or decline vote, sends a sign-in, or shows the red packet wishing
 * text, each through the adapter and activity reached from the holder.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.activity.LeaguePageActivity;
import com.zendezo.activity.langya.LangYaMainActivity;
import com.zendezo.model.League;
import com.zendezo.ui.adapter.MatchCardAdapter.ViewHolder;
import com.zendezo.ui.dialog.DialogHelper2;

class MatchItemClickListener implements View.OnClickListener {
	
	final ViewHolder holder;
	
	MatchItemClickListener(ViewHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// The league name opens LeaguePageActivity for type 1 matches that have a league, or
		// LangYaMainActivity for type 2 matches with a non-empty ladderId; any other case does
		// nothing.
		if (v == holder.leagueName) {
			if (holder.matchDetail!=null && holder.matchDetail.match!=null) {
				if (holder.matchDetail.match.type==1 && holder.matchDetail.match.league!=null) {
					final League league = holder.matchDetail.match.league;
					final Intent intent = new Intent(holder.adapter.activity, LeaguePageActivity.class);
					intent.putExtra("leagueid", league.leagueId);
					holder.adapter.activity.startActivity(intent);
				} else if (holder.matchDetail.match.type==2 && !TextUtils.isEmpty(holder.matchDetail.match.ladderId)) {
					final Intent intent = new Intent(holder.adapter.activity, LangYaMainActivity.class);
					intent.putExtra("ladderid", holder.matchDetail.match.ladderId);
					holder.adapter.activity.startActivity(intent);
				} 
			}
		} else if (v == holder.enrollButton) {
			// The enroll and decline buttons differ only in the second argument, 0 or 1.
			if (holder.matchDetail != null) holder.adapter.submitSurveyVote(holder.matchDetail.sid, 0, holder.matchDetail, holder);
		} else if (v == holder.noEnrollButton) {
			if (holder.matchDetail != null) holder.adapter.submitSurveyVote(holder.matchDetail.sid, 1, holder.matchDetail, holder);
		} else if (v == holder.signinButton || v == holder.signRedButton) {
			if (holder.matchDetail != null) holder.adapter.submitMatchSignin(holder.matchDetail.signinId, holder.matchDetail, holder);
		} else if (v == holder.signedRedButton) {
			if (holder.matchDetail != null && holder.matchDetail.signRedPacket != null) {
				DialogHelper2.showSuccessDialog(holder.adapter.activity, holder.matchDetail.signRedPacket.wishing, null);
			}
		}
	}
}
